/*
 * Checks the redeem screen: adding a promotion code, listing it with its icon, and using it once.
 * It also covers the alerts for empty, invalid, repeated or unverifiable codes. openRedeem marks
 * the user signed up, opens the screen from the More tab and drains background tasks so the
 * promotions are loaded; UpdateEmailTest reuses it.
 */
package com.LANREVIK.waternycAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import stubservers.StubServers;

public class RedeemTest extends AppTestBase {

    /** The redeem screen of a signed-up user, opened from the more tab, its promotions loaded. */
    static RedeemPromotion openRedeem(MainActivity main) throws Exception {
        MainActivity.preferences.edit().putInt("signupStatus", 1).commit();
        ((MoreFragment) tab(main, 2)).getView().findViewById(R.id.Button01).performClick();
        RedeemPromotion redeem = follow(main);
        // Without draining, the promotions may still be loading when a code is entered.
        drainTasks();
        return redeem;
    }

    private static void enter(RedeemPromotion redeem, String code) {
        ((EditText) redeem.findViewById(R.id.promoTextbox)).setText(code);
        click(redeem, "Add Code");
    }

    private static String rowText(ListView list, int id) {
        // Builds a fresh row for position 0 from the adapter, so it reflects the adapter's current
        // data rather than a view on screen.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void validCodeIsSavedAndListedWithItsIconThenUsedOnce() throws Exception {
        RedeemPromotion redeem = openRedeem(startApp());
        enter(redeem, "WATER2027");
        ListView list = redeem.findViewById(R.id.promotionList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Free NYC Water bottle", rowText(list, R.id.promoName));
        assertTrue(rowText(list, R.id.promoDateRecord).startsWith("Add "));
        // A valid code also sets redeemStatus to 1 in the preferences.
        assertEquals(1, MainActivity.preferences.getInt("redeemStatus", 0));
        // Writing the promotion to a Parcel and reading it back through CREATOR checks that the
        // round trip keeps the code.
        Parcel parcel = Parcel.obtain();
        ((PromotionClass) list.getAdapter().getItem(0)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Object back = PromotionClass.CREATOR.createFromParcel(parcel);
        assertEquals("WATER2027", ((PromotionClass) back).getPromotionCode());
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.icon);
        // The icon loads in the background; this polls up to 250 times, 20 ms apart (about 5 s),
        // running the main looper each time until the bitmap is 40 px wide.
        for (int i = 0; i < 250 && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() != 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(40, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        enter(redeem, "WATER2027");
        // The same code entered a second time is refused.
        assertEquals("Unsuccesful", title(dialog()));

        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        assertEquals("Ready?", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The list is looked up again after confirming, and its row must now be marked Archived.
        list = redeem.findViewById(R.id.promotionList);
        assertTrue(rowText(list, R.id.promoDateRecord).startsWith("Archived "));

        // The row from before the use is clicked again; a used code gives the used message instead
        // of Ready?.
        list.performItemClick(row, 0, 0);
        assertEquals("Sorry, you have used this promotion code.", message(dialog()));
    }

    @Test
    public void codeChecksAlertWhenEmptyInvalidOrNotLoaded() throws Exception {
        MainActivity main = startApp();
        RedeemPromotion redeem = openRedeem(main);
        enter(redeem, "");
        assertEquals("The promotion field is empty.", message(dialog()));
        enter(redeem, "NOPE");
        assertEquals("The promotion is invalid", message(dialog()));

        // The server is marked down before a second redeem screen opens, so its promotions are not
        // loaded and the code cannot be validated.
        StubServers.down = true;
        enter(openRedeem(main), "WATER2027");
        assertTrue(message(dialog()).startsWith("We can't validate your promotion code at this moment."));
    }
}
