/*
 * Drives the app in Robolectric for the tests. resetApp runs before each test and clears the
 * static state that would otherwise carry over. launch and startApp build MainActivity and wait
 * out its schedule task. The other helpers switch tabs, page and tap the calendar, open a pin's
 * detail screen, move the device and press dialogs. Helpers that act idle the main looper
 * afterwards, so posted work has run before the test checks.
 */
package com.LANREVIK.waternycAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import stubhost.AppRunner;
import stubservers.StubServers;

/** Starts the app as its launcher does, with the stand-in servers of stubs/ up. */
@RunWith(AppRunner.class)
public abstract class AppTestBase {
    /**
     * Registered as installed in resetApp, so the package manager reports it present.
     */
    static final String MAPS = "com.google.android.apps.maps";

    @Before
    public void resetApp() throws Exception {
        // These statics belong to classes, not to an activity, so without this a test would see
        // the previous test's fountains, location and picked day.
        MainActivity.allFountains = null;
        MainActivity.fountainDates = null;
        MainActivity.MyCurrLoc = null;
        CalendarListViewFragment.selectedDate = "";
        CalendarListViewFragment.AllAvailFountains.clear();
        MapViewFragment.showMapFromDidSelList = false;
        // Servers up and mails from earlier tests taken, so each test starts from none.
        StubServers.down = false;
        StubServers.takeMails();
        PackageInfo maps = new PackageInfo();
        maps.packageName = MAPS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
    }

    /** Waits for the AsyncTasks started so far, which run one after another, and their results. */
    static void drainTasks() throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countDown runs only after
        // every earlier task's background work.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Waits at most 20 seconds; a timeout returns without failing.
        done.await(20, java.util.concurrent.TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, so idling it delivers the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds back the AsyncTasks started from now on until the returned latch is counted down. */
    static java.util.concurrent.CountDownLatch holdTasks() {
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        // Occupies the serial executor, so every task queued after this waits behind it. Until the
        // latch is released, drainTasks waits out its 20 seconds.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return held;
    }

    static MainActivity launch() throws InterruptedException {
        // setup takes the activity through create, start and resume until visible, which starts
        // the schedule fetch when the network is up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drainTasks();
        return main;
    }

    /** Launches the app and agrees to the terms: the tabs show, the map first. */
    static MainActivity startApp() throws InterruptedException {
        MainActivity main = launch();
        // The click records the agreement and builds the tabs, since launch already waited for the
        // fetch.
        MainActivity.agreeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static TabHost tabs(Activity main) {
        return main.findViewById(android.R.id.tabhost);
    }

    @SuppressWarnings("unchecked")
    static <T> T tab(MainActivity main, int index) {
        // setCurrentTab calls onTabChanged, which adds or reattaches the fragment tagged with the
        // tab name; the result's type is the caller's choice and is not checked.
        tabs(main).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(new String[] {"Map", "Schedule", "More"}[index]);
    }

    /** The schedule tab showing the given month. */
    static CalendarListViewFragment scheduleAt(MainActivity main, int month, int year) throws Exception {
        CalendarListViewFragment schedule = tab(main, 1);
        Calendar now = Calendar.getInstance();
        now.setTime(new SimpleDateFormat("MMMM yyyy", Locale.US).parse(monthLabel(schedule)));
        // Calendar.MONTH counts from 0 and month from 1, hence the -1. E.g. a label in month index
        // 2 of year Y and a target of month 6 in Y+1 give 12 + 6 - 1 - 2 = 15 presses of
        // nextMonth.
        int steps = (year - now.get(Calendar.YEAR)) * 12 + month - 1 - now.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(steps); i++) {
            schedule.getView().findViewById(steps > 0 ? R.id.nextMonth : R.id.prevMonth).performClick();
        }
        return schedule;
    }

    /** Taps the grid cell whose tag is "day-COLOUR-Month-year", e.g. "14-BLACK-June-2027". */
    static void tapDay(CalendarListViewFragment schedule, String tag) {
        GridView grid = schedule.getView().findViewById(R.id.calendar);
        // Idled first so pending updates reach the grid; only its laid-out children are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button cell = grid.getChildAt(i).findViewById(R.id.calendar_cell);
            if (tag.equals(cell.getTag())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no cell " + tag);
    }

    static String monthLabel(CalendarListViewFragment schedule) {
        return ((Button) schedule.getView().findViewById(R.id.currentMonth)).getText().toString();
    }

    /** Builds the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        // Takes the intent of the last started activity and builds its class with it, so the
        // extras arrive as the system would pass them.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The app on the map tab after picking 14 June 2027 (three fountains) in the schedule. */
    static MainActivity mapOfJune14() throws Exception {
        MainActivity main = startApp();
        tapDay(scheduleAt(main, 6, 2027), "14-BLACK-June-2027");
        tab(main, 0);
        return main;
    }

    static GoogleMap map(MapViewFragment fragment) {
        // Read by reflection from the fragment's private field.
        return ReflectionHelpers.getField(fragment, "m_GMap");
    }

    static List<Marker> pins(MapViewFragment fragment) {
        return ReflectionHelpers.getField(map(fragment), "markers");
    }

    /** Taps the balloon of a pin on the map tab: the fountain's detail screen opens. */
    static EventDetailView detailOf(MainActivity main, int pin) throws Exception {
        MapViewFragment map = tab(main, 0);
        // Calls the map's registered balloon listener with the pin's marker, as a tap on the
        // balloon would.
        ReflectionHelpers.<GoogleMap.OnInfoWindowClickListener>getField(map(map), "onInfoWindowClickListener")
                .onInfoWindowClick(pins(map).get(pin));
        return follow(main);
    }

    /** The device's location provider reports this position. */
    static void locateAt(Activity main, double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Delivers the position to the registered listeners, so MainActivity.MyCurrLoc takes it.
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown view whose text this is, as a user would. */
    static void click(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Matches not shown on screen are dropped; the first one left is clicked, and an empty
        // list throws.
        found.removeIf(view -> !view.isShown());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view) {
        // Sends a single down event at 0,0 and no up event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }
}
