/*
 * Lets the user ask for their subscribed email to be changed. The saved address is shown as a
 * hint, and the typed address is revalidated when the box loses focus, when the form is touched
 * and when the user submits. A valid, new address with a network available starts
 * SendEmailAsyncTask after a three-second wait. The task mails the old and new addresses to the
 * support inbox, downloads an auto-response page and mails it to the new address. On success the
 * address is saved under "submittedEmail" in MainActivity.preferences and the screen closes; on
 * failure a dialog finishes the activity.
 */
package com.LANREVIK.waternycAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class UpdateEmailActivity extends Activity {

	private RelativeLayout loadingLayout;
	private RelativeLayout formLayout;
	private EditText emailTextbox;
	private TextView errorMessage;
	/**
	 * Set only by validateTextboxes: true when the box is non-empty and fails isEmailValid.
	 */
	private Boolean hasError = false;
	/**
	 * Read once in onCreate and compared with the input so the saved address can't be resubmitted.
	 */
	private String submittedEmail = "";
	/**
	 * Copied from the textbox only when the delayed runnable fires; it is the recipient of the
	 * auto-response mail.
	 */
	private String newSubmittedEmail = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update_email_layout);

		formLayout = (RelativeLayout) findViewById(R.id.formUpdateLayout);
		// Touching the form background hides the keyboard, which also revalidates; returning false
		// leaves the touch unconsumed.
		formLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		});
		
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingUpdateLayout);
		// Both the spinner layout and the error text start hidden.
		loadingLayout.setVisibility(View.GONE);

		errorMessage = (TextView) formLayout.findViewById(R.id.errorMsg);
		errorMessage.setVisibility(View.GONE);
		
		//Retrieve saved submitted email, to use as placeholder for user to avoid resubmitting same email.
		submittedEmail = MainActivity.preferences.getString("submittedEmail",
				"invalid@email.com");

		//Set textbox to validate email when it loses focus. If email is not empty and not valid, an error message is displayed.
		emailTextbox = (EditText) findViewById(R.id.updateEmailTextbox);
		emailTextbox.setHint(submittedEmail);
		
		emailTextbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					validateTextboxes();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Validation runs first, so hasError reflects the current text even if focus never left the
	 * box. Example: "a@b" typed with focus still in the box is non-empty and differs from the
	 * saved address, but fails the pattern, so the third branch shows the invalid-email dialog.
	 */
	public void updateEmailtoServer(View v) {
		// Checks run in this order: empty, same as the saved address, then the hasError flag of
		// validateTextboxes on the text as it is now; only then is the network checked.
		validateTextboxes();
		if (emailTextbox.getText().toString().length() == 0) {

			AlertDialog mAlert;
			mAlert = new AlertDialog.Builder(UpdateEmailActivity.this).create();
			mAlert.setTitle("ERROR!");
			mAlert.setMessage("Please enter an email.");
			mAlert.setCanceledOnTouchOutside(true);
			mAlert.show();
			
		}
		else if (emailTextbox.getText().toString().equals(submittedEmail)) {
			AlertDialog mAlert;
			mAlert = new AlertDialog.Builder(UpdateEmailActivity.this).create();
			mAlert.setTitle("ERROR!");
			mAlert.setMessage("You have subscribed with this email already. Please enter a different email account if you are having problems receiving an email from us.");
			mAlert.setCanceledOnTouchOutside(true);
			mAlert.show();
			
		} else if (this.hasError) {
			AlertDialog mAlert;
			mAlert = new AlertDialog.Builder(UpdateEmailActivity.this).create();
			mAlert.setTitle("ERROR!");
			mAlert.setMessage("The email is invalid. Please double check.");
			mAlert.setCanceledOnTouchOutside(true);
			mAlert.show();
		} else {

			// With no network, the dialog's OK button finishes the activity rather than returning
			// to the form.
			if (!MainActivity.isNetworkAvailable(UpdateEmailActivity.this)) {

				AlertDialog mAlert = new AlertDialog.Builder(
						UpdateEmailActivity.this).create();
				mAlert.setTitle("Network is unavailable.");
				mAlert.setMessage("Please check your internet connection.");
				mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UpdateEmailActivity.this.finish();

							}
						});

				mAlert.show();

			} else {
				// The form is hidden before the wait, so it stays off screen while the mail is
				// sent.
				formLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				// The runnable runs on this thread's looper after 3000 ms; the text is read at
				// that moment, not when the user tapped.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						newSubmittedEmail = emailTextbox.getText().toString();
						new SendEmailAsyncTask().execute();
					}

				}, 3000);

			}
		}
	}

	/**
	 * Uses the superclass back handling, so the activity leaves as if Back were pressed.
	 */
	private void popActivityBack() {
		super.onBackPressed();
	}

	protected void hideKeyboard(View view) {
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		validateTextboxes();
	}

	/**
	 * State is reset first so a corrected or cleared box drops a stale message; an empty box
	 * counts as no error, leaving that check to updateEmailtoServer.
	 */
	private void validateTextboxes() {
		errorMessage.setVisibility(View.GONE);
		hasError = false;
		if (emailTextbox.getText().toString().length() > 0) {
			if (!isEmailValid(emailTextbox.getText().toString())) {

				errorMessage.setText("* Email is not valid.");
				errorMessage.setVisibility(View.VISIBLE);
				hasError = true;
			}
		}
	}

	private boolean isEmailValid(String s) {
		return s.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
	}

	/**
	 * The constructor runs on the UI thread and builds the support message, doInBackground sends
	 * both mails, and onPostExecute updates the UI.
	 */
	class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {

		GmailSender sender;

		public SendEmailAsyncTask() {
			// The body is built here, so it uses submittedEmail and the textbox text as they are
			// when the task is created.
			sender = new GmailSender("sender@mail.example", "PASSWORD_PLACEHOLDER");
			String bodyToServer = "Please update my email from: <br/>"
					+ submittedEmail
					+ "<br/> To:<br/> "
					+ emailTextbox.getText().toString();
			String[] toServer = { "support@agency.example" };
			sender.setTo(toServer);
			sender.setFrom("support@agency.example");
			sender.setSubject("Update User Email");
			sender.setBody(bodyToServer);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The support mail goes out first, so a later failure returns false even though that
			// mail was already sent.
			try {
				// Sending the email to our server
				sender.send();

				// Sending auto-response to user.
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpGet httpGet = new HttpGet(
						"https://files.example/autoResponse.html");
				HttpResponse response = httpClient.execute(httpGet, localContext);
				// Any status other than 200 ends the task as a failure without mailing the user.
				if (response.getStatusLine().getStatusCode() != 200) {
					return false;
				}
				String result = "";
				String line = "";
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// readLine strips line terminators, so each line gets "\n" back.
				while ((line = reader.readLine()) != null) {
					result += line + "\n";
				}
				reader.close();

				String bodyToUser = result;
				// The same sender is reconfigured for the second message, addressed to the address
				// captured by the runnable.
				String[] toUser = { newSubmittedEmail };
				sender.setTo(toUser);
				sender.setFrom("support@agency.example");
				sender.setSubject("Your Metro Aqua bottle certificate");
				sender.setBody(bodyToUser);
				sender.send();
				
				return true;

			} catch (AuthenticationFailedException e) {
				e.printStackTrace();

			} catch (MessagingException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Saving new email to preferences
				SharedPreferences.Editor editor = MainActivity.preferences.edit();
				editor.putString("submittedEmail", emailTextbox.getText()
						.toString());
				// commit() writes synchronously on the UI thread and returns a success flag, which
				// is ignored here.
				editor.commit();

				loadingLayout.setVisibility(View.GONE);
				popActivityBack();

			} else {
				
				AlertDialog mAlert;
				mAlert = new AlertDialog.Builder(UpdateEmailActivity.this).create();
				mAlert.setTitle("Error");
				mAlert.setMessage("There was an error to connect with our server. Please try again later.");
				// As with the network dialog, OK finishes the activity instead of reshowing the
				// form.
				mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UpdateEmailActivity.this.finish();

							}
						});
				mAlert.show();
				
			}
		}

	}
}
