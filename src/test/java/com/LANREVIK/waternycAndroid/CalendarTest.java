/*
 * Checks the schedule tab's calendar through the helpers of AppTestBase. It covers the month label
 * and today's cell, the dot on fountain days, and moving between months by the buttons and by
 * tapping grey days of neighbouring months. It also covers the grid's padding at month and year
 * edges and what a picked day shows: its fountain list, a no-fountains line or a notice dialog.
 */
package com.LANREVIK.waternycAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CalendarTest extends AppTestBase {

    /**
     * Builds the view straight from the adapter for the item equal to tag, so it works for any
     * position, laid out or not, unlike tapDay.
     */
    private static View cell(CalendarListViewFragment schedule, String tag) {
        GridView grid = schedule.getView().findViewById(R.id.calendar);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(tag)) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError("no cell " + tag);
    }

    @Test
    public void gridShowsTheMonthTodayAndFountainDaysAndMovesByButtonsAndGreyDays() throws Exception {
        MainActivity main = startApp();
        CalendarListViewFragment schedule = tab(main, 1);
        Calendar now = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(now.getTime()), monthLabel(schedule));
        // Today's tag carries WHITE, and its button text is drawn white.
        String today = now.get(Calendar.DATE) + "-WHITE-" + new SimpleDateFormat("MMMM-yyyy", Locale.US).format(now.getTime());
        assertEquals(Color.WHITE, ((Button) cell(schedule, today).findViewById(R.id.calendar_cell)).getCurrentTextColor());

        scheduleAt(main, 6, 2027);
        assertEquals("June 2027", monthLabel(schedule));
        // A fountain day shows a bullet; a day without fountains shows nothing.
        assertEquals("\u2022", ((TextView) cell(schedule, "14-BLACK-June-2027").findViewById(R.id.event_indicator)).getText().toString());
        assertEquals("", ((TextView) cell(schedule, "13-BLACK-June-2027").findViewById(R.id.event_indicator)).getText().toString());

        schedule.getView().findViewById(R.id.today).performClick();
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(now.getTime()), monthLabel(schedule));

        scheduleAt(main, 12, 2027);
        // Next from December wraps into January of the following year.
        schedule.getView().findViewById(R.id.nextMonth).performClick();
        assertEquals("January 2028", monthLabel(schedule));
        // A GRAY1 cell leads the grid with a day of the previous month, and tapping it moves back
        // a month; a GRAY2 cell trails with the next month and moves forward.
        tapDay(schedule, "31-GRAY1-December-2027");
        assertEquals("December 2027", monthLabel(schedule));
        tapDay(schedule, "1-GRAY2-January-2028");
        assertEquals("January 2028", monthLabel(schedule));
        schedule.getView().findViewById(R.id.prevMonth).performClick();
        assertEquals("December 2027", monthLabel(schedule));
    }

    @Test
    public void monthGridHasLeapFebruaryGreyDaysAroundItAndWrapsTheYear() {
        CalendarListViewFragment fragment = new CalendarListViewFragment();
        // 1 February 2028 is a Tuesday: two grey January days, 29 days, then grey March to the week's end
        CalendarListViewFragment.GridCellAdapter february = fragment.new GridCellAdapter(RuntimeEnvironment.getApplication(), 0, 2, 2028);
        // Two leading grey days, the 29 days of the month and four trailing ones give 2 + 29 + 4 =
        // 35, five full weeks, with the last real day at index 2 + 28 = 30.
        assertEquals(35, february.getCount());
        assertEquals("30-GRAY1-January-2028", february.getItem(0));
        assertEquals("29-BLACK-February-2028", february.getItem(30));
        assertEquals("4-GRAY2-March-2028", february.getItem(34));
        // 1 March 2028 is a Wednesday: grey 27, 28, 29 February
        assertEquals("27-GRAY1-February-2028", fragment.new GridCellAdapter(RuntimeEnvironment.getApplication(), 0, 3, 2028).getItem(0));

        CalendarListViewFragment.GridCellAdapter december = fragment.new GridCellAdapter(RuntimeEnvironment.getApplication(), 0, 12, 2027);
        // The grid of the year's last month starts in the month before and ends in the next year,
        // so both ends wrap.
        assertEquals("28-GRAY1-November-2027", december.getItem(0));
        assertEquals("1-GRAY2-January-2028", december.getItem(december.getCount() - 1));

        CalendarListViewFragment.GridCellAdapter january = fragment.new GridCellAdapter(RuntimeEnvironment.getApplication(), 0, 1, 2028);
        assertEquals("26-GRAY1-December-2027", january.getItem(0));
        // The grid fills whole weeks of seven cells.
        assertEquals(0, january.getCount() % 7);
    }

    @Test
    public void pickedDateListsItsFountainsByNameOrSaysNoneOrOffSeason() throws Exception {
        MainActivity main = startApp();
        CalendarListViewFragment schedule = scheduleAt(main, 6, 2027);
        ListView list = schedule.getView().findViewById(R.id.eventsList);
        ListView empty = schedule.getView().findViewById(R.id.emptyList);

        tapDay(schedule, "14-BLACK-June-2027");
        // Three fountains are listed by name, and the first one's hours come from the time part of
        // its "ID;time" entry.
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"Battery Park", "Bryant Park", "Union Square"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((FountainLocations) list.getAdapter().getItem(i)).getFountainName());
        }
        assertEquals("10:00 AM - 5:00 PM", ((FountainLocations) list.getAdapter().getItem(0)).getTimeOpen());
        assertTrue(list.isShown());
        assertFalse(empty.isShown());

        tapDay(schedule, "13-BLACK-June-2027");
        // A day without fountains empties the list and shows the other list with its one message.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(empty.isShown());
        assertEquals("No Fountains Open On This Date.", empty.getAdapter().getItem(0));

        scheduleAt(main, 10, 2027);
        GridView grid = schedule.getView().findViewById(R.id.calendar);
        tapDay(schedule, "5-BLACK-October-2027");
        // A day outside the fountain season brings up a Notice dialog instead of a list.
        assertEquals("Notice", title(dialog()));
        // redrawing the grid does not click the selected day again
        int shown = ShadowAlertDialog.getShownDialogs().size();
        ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());
    }
}
