/*
 * Checks the More tab: it offers signup until signupStatus is 1, then offers redeem. Its buttons
 * open the signup screen, a feedback mail, the social pages and agency page in the web-page
 * activity, and the redeem screen. The signed-up layout appears only after the tab is left and
 * reopened.
 */
package com.LANREVIK.waternycAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTestBase {

    @Test
    public void moreTabOffersTheBottleUntilSignedUpThenRedeemAndSocialPages() throws Exception {
        MainActivity main = startApp();
        View more = ((MoreFragment) tab(main, 2)).getView();
        assertTrue(more.findViewById(R.id.signup).isShown());
        assertFalse(more.findViewById(R.id.Button01).isShown());
        more.findViewById(R.id.signup).performClick();
        assertEquals(SignUpEmail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With checkActivities on, starting an activity nothing can handle fails, so the feedback
        // button shows the no-email toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        more.findViewById(R.id.feedback).performClick();
        assertEquals("There are no email applications installed.", ShadowToast.getTextOfLatestToast());

        MainActivity.preferences.edit().putInt("signupStatus", 1).commit();
        // Switching to the map tab and back rebuilds the More view so it reads the new
        // signupStatus.
        tab(main, 0);
        more = ((MoreFragment) tab(main, 2)).getView();
        assertFalse(more.findViewById(R.id.signup).isShown());
        assertTrue(more.findViewById(R.id.Button01).isShown());
        more.findViewById(R.id.Button02).performClick();
        assertEquals("http://m.facebook.com/examplepage", DetailTest.shownPage(follow(main)));
        more.findViewById(R.id.Button03).performClick();
        assertEquals("https://mobile.twitter.com/examplepage", DetailTest.shownPage(follow(main)));
        more.findViewById(R.id.Button01).performClick();
        assertEquals(RedeemPromotion.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageScreenShowsTheSelUrlPage() throws Exception {
        MainActivity main = startApp();
        ((MoreFragment) tab(main, 2)).getView().findViewById(R.id.Button00).performClick();
        assertEquals("http://www.agency.example/", DetailTest.shownPage(follow(main)));
    }
}
