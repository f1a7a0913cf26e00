/*
 * Checks app start. On first launch the terms page shows, and its agree button appears near the
 * page bottom. Once pressed, the button gives way to the tabs on this and later launches. It also
 * checks the schedule loaded into MainActivity's static allFountains and fountainDates, and the
 * empty-list message when the network or server is out. ShadowTallPage gives the terms WebView a
 * fixed content height so scrolling has a bottom to reach.
 */
package com.LANREVIK.waternycAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import stubservers.StubServers;

public class StartTest extends AppTestBase {

    /** A terms page 2000 px high at scale 1, which Robolectric's WebView does not lay out. */
    @Implements(WebView.class)
    public static class ShadowTallPage extends ShadowWebView {
        @Implementation
        protected int getContentHeight() {
            // At scale 1 the scrollable content is 2000 px, the size the scroll positions below
            // are measured against.
            return 2000;
        }

        @Implementation
        protected float getScale() {
            return 1f;
        }
    }

    @Test
    @Config(shadows = ShadowTallPage.class)
    public void firstLaunchShowsTermsUntilAgreedThenTabsEveryLaunch() throws Exception {
        MainActivity main = launch();
        assertEquals("file:///android_asset/terms.html", shadowOf(MainActivity.extendedWebview).getLastLoadedUrl());
        assertTrue(MainActivity.extendedWebview.isShown());
        assertFalse(tabs(main).isShown());
        assertFalse(MainActivity.agreeButton.isShown());

        // Scrolls so the view's bottom edge sits at 1000 px, halfway, then at 1950 px, 50 px short
        // of the end; only the second shows the button.
        int height = MainActivity.extendedWebview.getHeight();
        MainActivity.extendedWebview.scrollTo(0, 1000 - height);
        assertFalse(MainActivity.agreeButton.isShown());
        MainActivity.extendedWebview.scrollTo(0, 1950 - height);
        assertTrue(MainActivity.agreeButton.isShown());

        MainActivity.agreeButton.performClick();
        assertTrue(tabs(main).isShown());
        assertFalse(MainActivity.extendedWebview.isShown());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Map").isVisible());

        // A second launch reads the agreement saved by the click, so the terms are skipped.
        MainActivity again = launch();
        assertTrue(tabs(again).isShown());
        assertFalse(MainActivity.extendedWebview.isShown());
    }

    @Test
    public void scheduleLoadsFountainsAndTheirDatesFromTheDataServer() throws Exception {
        startApp();
        assertEquals(5, MainActivity.allFountains.size());
        FountainLocations union = MainActivity.allFountains.get(0);
        assertEquals("Union Square", union.getFountainName());
        assertEquals("E 14th St & Broadway", union.getCrossStreet());
        assertEquals("40.7359", union.getLatitude());
        assertEquals("-73.9911", union.getLongitude());
        // Each fountainDates value joins a fountain id and hours with ';' and several fountains
        // with '&'; June 14 has three.
        assertEquals(union.getFountainID() + ";10:00 AM - 5:00 PM", MainActivity.fountainDates.get("28-May-2027"));
        assertEquals(3, MainActivity.fountainDates.get("14-June-2027").split("&").length);
        // A fountain without a cross street keeps null, not an empty string.
        assertNull(MainActivity.allFountains.get(2).getCrossStreet());
    }

    @Test
    public void leavingWhileTheScheduleLoadsKeepsTheTabsForTheReturn() throws Exception {
        // Writes agreedTerms straight into the waternycAndroid preferences so start goes to the
        // tabs without the terms step.
        RuntimeEnvironment.getApplication().getSharedPreferences("waternycAndroid", 0).edit().putBoolean("agreedTerms", true).commit();
        CountDownLatch loading = holdTasks();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is paused, stopped and its state saved while the schedule load is held,
        // then the load is released; resuming must still show the tabs and the map.
        app.pause().stop().saveInstanceState(new Bundle());
        loading.countDown();
        drainTasks();
        app.restart().resume();
        assertTrue(tabs(app.get()).isShown());
        assertTrue(app.get().getSupportFragmentManager().findFragmentByTag("Map").isVisible());
    }

    @Test
    public void withoutNetworkOrWithTheServerDownTheScheduleSaysSo() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo up = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Both a missing network and a down server must leave the static lists null.
        assertUnableToLoad(startApp());

        shadowOf(network).setActiveNetworkInfo(up);
        StubServers.down = true;
        assertUnableToLoad(launch());
    }

    private static void assertUnableToLoad(MainActivity main) {
        assertNull(MainActivity.allFountains);
        assertNull(MainActivity.fountainDates);
        CalendarListViewFragment schedule = tab(main, 1);
        ListView empty = schedule.getView().findViewById(R.id.emptyList);
        // The empty list's adapter holds the failure message as its first item.
        assertEquals("Unable Load Data From Our Server.", empty.getAdapter().getItem(0));
    }
}
