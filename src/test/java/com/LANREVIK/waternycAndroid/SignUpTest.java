/*
 * Drives the signup form, whose field checks run when focus leaves for the form layout. Submit
 * asks a privacy question, then sends two mails, shows thanks and saves signupStatus and
 * submittedEmail in the preferences. Field errors, an unchosen gender, no network or a down server
 * each stop the submit with an alert. openSignUp drains tasks so the ZIP table and mail password
 * are ready. fill returns the error text only while the error view is shown, else "".
 */
package com.LANREVIK.waternycAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubservers.StubServers;

public class SignUpTest extends AppTestBase {

    /** The sign-up screen, opened from the more tab, with its ZIP table and mail password loaded. */
    private static SignUpEmail openSignUp() throws Exception {
        MainActivity main = startApp();
        ((MoreFragment) tab(main, 2)).getView().findViewById(R.id.signup).performClick();
        SignUpEmail signUp = follow(main);
        drainTasks();
        return signUp;
    }

    /** Fills the form and leaves it, which checks the fields; gives the error shown, or "". */
    private static String fill(SignUpEmail signUp, String email, String again, String year, int gender, String zip) {
        ((EditText) signUp.findViewById(R.id.emailTextbox)).setText(email);
        ((EditText) signUp.findViewById(R.id.reemailTextbox)).setText(again);
        ((EditText) signUp.findViewById(R.id.yearTextbox)).setText(year);
        ((Spinner) signUp.findViewById(R.id.genderSpinner)).setSelection(gender);
        ((EditText) signUp.findViewById(R.id.zipTextbox)).setText(zip);
        // Touching the form layout takes focus from the fields, which is what runs the checks.
        touch(signUp.findViewById(R.id.formLayout));
        TextView error = signUp.findViewById(R.id.errorMsg);
        // An error view that exists but is hidden counts as no error.
        return error.isShown() ? error.getText().toString() : "";
    }

    @Test
    public void signUpMailsTheProgramAndTheUserThenThanksAndRemembers() throws Exception {
        SignUpEmail signUp = openSignUp();
        click(signUp, "Privacy Policy");
        assertTrue(DetailTest.shownPage(follow(signUp)).startsWith("http://www.nyc.gov/portal/site/nycgov/"));
        // Gender position 2 shows as Female in the program mail, and ZIP 10007 resolves to New
        // York, NY from the ZIP table.
        assertEquals("", fill(signUp, "ann@mail.test", "ann@mail.test", "1990", 2, "10007"));
        click(signUp, "Submit");
        assertEquals("Privacy", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        drainTasks();

        assertTrue(signUp.findViewById(R.id.thanksLayout).isShown());
        // Mails come back as recipient|subject|body strings in send order: the program first, then
        // the user.
        List<String> mails = StubServers.takeMails();
        assertEquals(2, mails.size());
        assertTrue(mails.get(0), mails.get(0).startsWith("water-program@agency.example|Information of user|ann@mail.test<br/> <br/>1990<br/> <br/>Female<br/> <br/>10007<br/>New York, NY"));
        assertTrue(mails.get(1), mails.get(1).startsWith("ann@mail.test|Your NYC Water bottle certificate|<html><body><p>Thank you for signing up."));
        assertEquals(1, MainActivity.preferences.getInt("signupStatus", 0));
        assertEquals("ann@mail.test", MainActivity.preferences.getString("submittedEmail", ""));

        click(signUp, "Tell a Friend");
        Intent chooser = shadowOf(signUp).getNextStartedActivity();
        // Tell a Friend starts a chooser whose wrapped intent carries the subject.
        assertEquals("Cool NYC Water App", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void leavingBeforeTheZipTableOpensIsSafe() throws Exception {
        startApp();
        // The latch holds background tasks, so the activity is destroyed before its ZIP table
        // opens; the test passes if draining afterwards throws nothing.
        CountDownLatch opening = holdTasks();
        Robolectric.buildActivity(SignUpEmail.class).setup().pause().stop().destroy();
        opening.countDown();
        drainTasks();
    }

    @Test
    public void fieldChecksAndAlertsStopTheSubmit() throws Exception {
        SignUpEmail signUp = openSignUp();
        String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals("* Email is not valid.", fill(signUp, "ann@mail", "", "", 0, ""));
        assertEquals("* Email doesn't match.", fill(signUp, "ann@mail.test", "bob@mail.test", "", 0, ""));
        // The current year and 1850 are both rejected.
        assertEquals("* Year is not valid.", fill(signUp, "ann@mail.test", "ann@mail.test", thisYear, 0, ""));
        assertEquals("* Year is not valid.", fill(signUp, "ann@mail.test", "ann@mail.test", "1850", 0, ""));
        // ZIP 99999 fails even with every other field valid, and Submit then refuses with the
        // invalid-information alert.
        assertEquals("* Zipcode is not valid.", fill(signUp, "ann@mail.test", "ann@mail.test", "1990", 1, "99999"));
        click(signUp, "Submit");
        assertEquals("The information is invalid. Please re-enter your information.", message(dialog()));

        // Gender 0 shows no field error, yet Submit asks to complete the required fields.
        assertEquals("", fill(signUp, "ann@mail.test", "ann@mail.test", "1990", 0, "11201"));
        click(signUp, "Submit");
        assertEquals("Please complete all required fields.", message(dialog()));
        assertEquals("", fill(signUp, "ann@mail.test", "ann@mail.test", "1990", 1, "11201"));
        // changed after the last check, then submitted
        ((EditText) signUp.findViewById(R.id.zipTextbox)).setText("99999");
        click(signUp, "Submit");
        assertEquals("The information is invalid. Please re-enter your information.", message(dialog()));

        assertEquals("", fill(signUp, "ann@mail.test", "ann@mail.test", "1990", 1, "11201"));
        ConnectivityManager network = signUp.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo up = network.getActiveNetworkInfo();
        // With no active network, Submit alerts before the privacy question.
        shadowOf(network).setActiveNetworkInfo(null);
        click(signUp, "Submit");
        assertEquals("Network is unavailable.", title(dialog()));

        shadowOf(network).setActiveNetworkInfo(up);
        StubServers.down = true;
        click(signUp, "Submit");
        // With the network back but the server down, the privacy alert comes first; only after
        // confirming and draining does the send fail with the server error.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        drainTasks();
        assertEquals("There was an error to connect with our server. Please try again later.", message(dialog()));
    }
}
