/*
 * Drives the fountain detail screen opened from the June 14 map. It checks what the screen shows
 * and where its two directions buttons lead, before and after a location arrives. It also checks
 * the screen before and after signupStatus is set in the preferences. The helpers read a
 * TextView's text and the URL last loaded into the WebView of a web-page activity.
 */
package com.LANREVIK.waternycAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import org.junit.Test;

public class DetailTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String shownPage(Activity webViewActivity) {
        // Assumes the followed activity's content frame holds the WebView as its first child; any
        // other layout throws ClassCastException here.
        WebView page = (WebView) ((ViewGroup) webViewActivity.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void detailShowsTheFountainDirectionsAndTheBottleOfferUntilSignedUp() throws Exception {
        MainActivity main = mapOfJune14();
        EventDetailView bryant = detailOf(main, 1);
        assertEquals("Bryant Park", text(bryant, R.id.fountainName));
        assertEquals("Unavailable", text(bryant, R.id.foutainDetail));
        assertTrue(bryant.findViewById(R.id.promotionLayout).isShown());
        assertFalse(bryant.findViewById(R.id.twologos).isShown());

        click(bryant, "Directions To Here");
        // With no location known yet, directions to the fountain have no start point, so an error
        // alert appears and no page opens.
        assertEquals("Error!", title(dialog()));
        click(bryant, "Directions From Here");
        assertEquals("http://maps.google.com/maps?saddr=40.7536,-73.9832&mrsp=0,1", shownPage(follow(bryant)));

        locateAt(main, 40.71, -74.01);
        // a fix that comes after the screen opened is the start
        click(bryant, "Directions To Here");
        assertEquals("http://maps.google.com/maps?saddr=40.71,-74.01&daddr=40.7536,-73.9832&mrsp=0,1", shownPage(follow(bryant)));
        // signupStatus 1 must be saved before the next detail screen opens, which then shows the
        // two logos instead of the bottle offer.
        MainActivity.preferences.edit().putInt("signupStatus", 1).commit();
        EventDetailView battery = detailOf(main, 0);
        assertEquals("State St & Battery Pl", text(battery, R.id.foutainDetail));
        assertFalse(battery.findViewById(R.id.promotionLayout).isShown());
        assertTrue(battery.findViewById(R.id.twologos).isShown());
        click(battery, "Directions To Here");
        assertEquals("http://maps.google.com/maps?saddr=40.71,-74.01&daddr=40.7033,-74.0170&mrsp=0,1", shownPage(follow(battery)));
    }
}
