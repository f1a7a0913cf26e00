/*
 * Checks the map tab: the pins for a picked date, the single pin and close zoom after a schedule
 * row is tapped, and the alerts for an empty date or a missing maps app. It also covers the
 * nearest-fountain toggle and the info balloon. Each pin title packs an index, the opening hours
 * and the name joined by " &&& ", and pinNames keeps the third part. camera uses reflection to
 * reach the map object's private camera field and read its bounds or zoom.
 */
package com.LANREVIK.waternycAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class MapTest extends AppTestBase {

    private static List<String> pinNames(MapViewFragment fragment) {
        List<String> names = new ArrayList<>();
        for (Marker marker : pins(fragment)) {
            // Index 2 is the name; a title with fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            names.add(marker.getTitle().split(" &&& ")[2]);
        }
        return names;
    }

    private static <T> T camera(MapViewFragment fragment, String field) {
        // Both field names are looked up by reflection, so renaming the camera field or its
        // members breaks these tests at run time, not at compile time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(map(fragment), "camera"), field);
    }

    @Test
    public void mapPinsThePickedDatesFountainsFramedUnderTheDateBanner() throws Exception {
        MapViewFragment map = tab(mapOfJune14(), 0);
        assertEquals(List.of("Battery Park", "Bryant Park", "Union Square"), pinNames(map));
        assertEquals("0 &&& 10:00 AM - 5:00 PM &&& Battery Park", pins(map).get(0).getTitle());
        assertEquals("Fountains open on: Monday, Jun 14, 2027", ((Button) map.getView().findViewById(R.id.dateBanner)).getText().toString());
        // Only checks that bounds were set, not their values.
        assertNotNull(camera(map, "bounds"));
    }

    @Test
    public void tappingAListedFountainShowsJustItOnTheMapZoomedClose() throws Exception {
        MainActivity main = startApp();
        CalendarListViewFragment schedule = scheduleAt(main, 6, 2027);
        tapDay(schedule, "14-BLACK-June-2027");
        ListView list = schedule.getView().findViewById(R.id.eventsList);
        // Position 1 of the June 14 list is Bryant Park, the same order as the map pins; the tab
        // switch happens only once the main looper runs.
        list.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, tabs(main).getCurrentTab());
        MapViewFragment map = tab(main, 0);
        assertEquals(List.of("Bryant Park"), pinNames(map));
        assertEquals(17f, camera(map, "zoom"), 0f);
    }

    @Test
    public void noFountainsAlertOpensTheScheduleExceptOnTheFirstLoad() throws Exception {
        MainActivity main = startApp();
        // No alert on the first load; the Fountain Status alert appears only when the map tab is
        // shown again after leaving it.
        assertNull(dialog());
        tab(main, 1);
        tab(main, 0);
        assertEquals("Fountain Status", title(dialog()));
        // The negative button is the one that moves to the schedule tab, index 1.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, tabs(main).getCurrentTab());
    }

    @Test
    public void withoutTheMapsAppTheRequirementAlertOpensTheStoreAndCloses() throws Exception {
        // Removing the package named by MAPS before launch is what raises the Requirement alert.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(MAPS);
        MainActivity main = startApp();
        assertEquals("Requirement", title(dialog()));
        tab(main, 1);
        tab(main, 0);
        // Negative starts a market intent for the maps app and finishes the main activity.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.apps.maps", store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void nearestToggleKeepsTheNearestFountainOrAlertsWithoutALocation() throws Exception {
        MainActivity main = mapOfJune14();
        MapViewFragment map = tab(main, 0);
        ToggleButton toggle = map.getView().findViewById(R.id.toggleButton);
        // Without a known location the toggle alerts and is left unchecked.
        toggle.performClick();
        assertEquals("Error!", title(dialog()));
        assertFalse(toggle.isChecked());

        // 0.9 km from Battery Park, 3.3 km from Union Square, 5.4 km from Bryant Park
        locateAt(main, 40.7100, -74.0100);
        // locateAt sets the static MyCurrLoc on MainActivity; the toggle only keeps the nearest
        // fountain once it is set.
        assertEquals(40.7100, MainActivity.MyCurrLoc.getLatitude(), 0);
        toggle.performClick();
        assertEquals(List.of("Battery Park"), pinNames(map));

        // A second click unchecks the toggle and restores all three pins of the date.
        toggle.performClick();
        assertEquals(3, pinNames(map).size());
    }

    @Test
    public void balloonShowsTheFountainAndItsTapOpensTheDetailScreen() throws Exception {
        MainActivity main = mapOfJune14();
        MapViewFragment map = tab(main, 0);
        Marker bryant = pins(map).get(1);
        GoogleMap.InfoWindowAdapter balloon = ReflectionHelpers.getField(map(map), "infoWindowAdapter");
        // A null window makes the map keep its default frame and fill it from getInfoContents.
        assertNull(balloon.getInfoWindow(bryant));
        View contents = balloon.getInfoContents(bryant);
        assertEquals("Bryant Park", ((TextView) contents.findViewById(R.id.balloonName)).getText().toString());
        assertEquals("10:00 AM - 5:00 PM", ((TextView) contents.findViewById(R.id.balloonTime)).getText().toString());

        // Opening detail index 1 must give the same fountain as the pin at index 1.
        EventDetailView detail = detailOf(main, 1);
        assertEquals("Bryant Park", ((TextView) detail.findViewById(R.id.fountainName)).getText().toString());
    }
}
