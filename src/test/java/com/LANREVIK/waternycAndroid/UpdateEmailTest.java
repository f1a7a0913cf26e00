package com.LANREVIK.waternycAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import stubservers.StubServers;

public class UpdateEmailTest extends AppTestBase {

    /** The update screen of a user signed up as ann@mail.test, opened from the redeem screen. */
    private static UpdateEmailActivity openUpdate() throws Exception {
        MainActivity main = startApp();
        MainActivity.preferences.edit().putString("submittedEmail", "ann@mail.test").commit();
        RedeemPromotion redeem = RedeemTest.openRedeem(main);
        click(redeem, "Update Email");
        return follow(redeem);
    }

    private static void submit(UpdateEmailActivity update, String email) throws Exception {
        ((EditText) update.findViewById(R.id.updateEmailTextbox)).setText(email);
        touch(update.findViewById(R.id.formUpdateLayout));
        click(update, "Update Email");
        // Runs main-thread work posted with delays of up to three seconds before the background
        // tasks are drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        drainTasks();
    }

    @Test
    public void newEmailIsSentToSupportAndTheUserThenSavedAndTheScreenCloses() throws Exception {
        UpdateEmailActivity update = openUpdate();
        submit(update, "new@mail.test");
        List<String> mails = StubServers.takeMails();
        assertEquals("support@agency.example|Update User Email|Please update my email from: <br/>ann@mail.test<br/> To:<br/> new@mail.test", mails.get(0));
        assertTrue(mails.get(1), mails.get(1).startsWith("new@mail.test|Your Metro Aqua bottle certificate|<html><body><p>Your email is updated."));
        assertEquals("new@mail.test", MainActivity.preferences.getString("submittedEmail", ""));
        assertTrue(update.isFinishing());
    }

    @Test
    public void checksAndFailuresAlert() throws Exception {
        UpdateEmailActivity update = openUpdate();
        submit(update, "");
        assertEquals("Please enter an email.", message(dialog()));
        submit(update, "ann@mail.test");
        // Submitting the address already saved is refused as already subscribed.
        assertTrue(message(dialog()).startsWith("You have subscribed with this email already."));
        // typed and submitted while the box still has focus
        ((EditText) update.findViewById(R.id.updateEmailTextbox)).setText("new@mail");
        click(update, "Update Email");
        assertEquals("The email is invalid. Please double check.", message(dialog()));

        ConnectivityManager network = update.getSystemService(ConnectivityManager.class);
        NetworkInfo up = network.getActiveNetworkInfo();
        // With no network the alert comes before any mail is sent; with the server down, the
        // failure shows only after the tasks drain.
        shadowOf(network).setActiveNetworkInfo(null);
        submit(update, "new@mail.test");
        assertEquals("Network is unavailable.", title(dialog()));

        shadowOf(network).setActiveNetworkInfo(up);
        StubServers.down = true;
        submit(update, "new@mail.test");
        assertEquals("There was an error to connect with our server. Please try again later.", message(dialog()));
    }
}
