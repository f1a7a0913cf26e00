/*
 * Runs a sign-up screen that collects an email address entered twice, a birth year, a gender and a
 * zip code, then mails them. Focus, touch and keyboard events call validateTextboxes, which checks
 * each filled field, looks the zip code up in a local database and sets the shared hasError flag
 * and error label. onResume starts two background tasks: one builds the database helper, the other
 * downloads JSON and stores a mail credential in shared preferences. On submit, the user must
 * agree to the privacy prompt. SendEmailAsyncTask then reads that stored credential, mails the
 * form data, fetches an HTML page and mails it to the user. The screen moves from the form layout
 * to the loading layout and then to the thanks layout.
 */
package com.LANREVIK.waternycAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.LANREVIK.parsers.NYCData;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Three layouts share one screen: form, loading and thanks. The code shows the one matching the
 * current step and hides the others.
 */
public class SignUpEmail extends Activity {

	/**
	 * Created on a background thread by OpenSQLConnection, used on the UI thread by isZipcodeInDB
	 * and closed in onPause; it stays null until that task has run.
	 */
	DBHelper myDbHelper; // Database helper (open, read sql write sql) 
	/**
	 * Kept as a field so onPause can cancel the task started in onResume.
	 */
	OpenSQLConnection openSQL; // open sql connection
	
	private RelativeLayout formLayout; // main page
	private RelativeLayout loadingLayout; // loading page 
	private RelativeLayout thanksLayout; // thank you page
	/**
	 * validateTextboxes resets this to false before it checks anything, and submitUserData reads
	 * it right after validating; the reemail focus handler can also set it without clearing it
	 * first.
	 */
	private Boolean hasError = false;
	
	// Textboxes and gender (Spinners)
	private EditText emailTextbox;
	private EditText reemailTextbox;
	private EditText yearTextbox;
	private Spinner genderSpinner;
	private EditText zipTextbox;
	
	// Error message at the bottom of submit button 
	private TextView errorMessage;
	
	// String for storing properly formatted city and zipcode.
	// It came from the database, if zipcode is not in database it's an empty String
	private String submittedCityState = "";
	
	// String for storing submitted email
	private String submitedEmail = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_email_layout);


		// Main form part
		formLayout = (RelativeLayout) findViewById(R.id.formLayout);

		// A touch on the form background hides the keyboard, which also revalidates every field;
		// returning false lets the touch continue to normal handling.
		formLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		}); 

		// Loading page
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		// Only the form is visible at start; sendUserInformation and the send task switch the
		// layouts later.
		loadingLayout.setVisibility(View.GONE);
		
		thanksLayout = (RelativeLayout) findViewById(R.id.thanksLayout);
		thanksLayout.setVisibility(View.GONE);
		TextView tellAFriend = (TextView) thanksLayout.findViewById(R.id.tellFriend);
		// Devices with telephony get a dialog offering email or SMS, while others go straight to
		// the email chooser.
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
		{
			tellAFriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FlurryAgent.logEvent("SubmitForm-TellAFriend");

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int which) {
					        // which is the pressed button: positive means Email and negative means
					        // SMS; no neutral button is set, so no other case is handled.
					        switch (which){
					        case DialogInterface.BUTTON_POSITIVE:
					            // Email button clicked
					        	Intent i = new Intent(Intent.ACTION_SEND);
					    		i.setType("text/html");
					    		i.putExtra(Intent.EXTRA_SUBJECT, "Cool NYC Water App");
					    		i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Check out this app from the New York City Department of Environmental Protection.  It shows you where to get free water around the city during the summer, plus you can get a free NYC Water bottle.</p><p><a href=\"https://itunes.apple.com/us/app/wateronthego.nyc/id450161933?mt=8\">Download the NYC Water app</a><br/><br/><img src=\"http://assets.example/2logos.png\" width=\"110\" height=\"40\"></p>"));
					    		// If no app can handle the chooser, ActivityNotFoundException is
					    		// caught and a toast is shown instead of the screen crashing.
					    		try {
					    		    startActivity(Intent.createChooser(i, "Send mail"));
					    		} catch (android.content.ActivityNotFoundException ex) {
					    		    Toast.makeText(SignUpEmail.this, "There are no email applications installed.", Toast.LENGTH_SHORT).show();
					    		}
					            break;

					        case DialogInterface.BUTTON_NEGATIVE:
					            // SMS button clicked
					        	Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					            sendIntent.putExtra("sms_body", "Check out this app from the New York City Department of Environmental Protection.  It shows you where to get free water around the city during the summer, plus you can get a free NYC Water bottle.  \n\n https://itunes.apple.com/us/app/wateronthego.nyc/id450161933?mt=8"); 
					            // The sms_body extra together with this MIME type targets the
					            // messaging app with the text already filled in.
					            sendIntent.setType("vnd.android-dir/mms-sms");
					            startActivity(sendIntent); 
					            break;
					        }
					    }
					};

					AlertDialog.Builder mAlert = new AlertDialog.Builder(SignUpEmail.this);
					mAlert.setMessage("How do you want to tell your friend?");
					mAlert.setPositiveButton("Email", dialogClickListener);
					mAlert.setNegativeButton("SMS", dialogClickListener);
					mAlert.show();

				}
			});
		}
		else
		{
			// Without telephony, the tap builds the same HTML email intent that the Email button
			// builds on other devices.
			tellAFriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FlurryAgent.logEvent("SubmitForm-TellAFriend");

					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/html");
					i.putExtra(Intent.EXTRA_SUBJECT, "Cool NYC Water App");
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Check out this app from the New York City Department of Environmental Protection.  It shows you where to get free water around the city during the summer, plus you can get a free NYC Water bottle.</p><p><a href=\"https://itunes.apple.com/us/app/wateronthego.nyc/id450161933?mt=8\">Download the NYC Water app</a><br/><br/><img src=\"http://assets.example/2logos.png\" width=\"110\" height=\"40\"></p>"));
					try {
					    startActivity(Intent.createChooser(i, "Send mail"));
					} catch (android.content.ActivityNotFoundException ex) {
					    Toast.makeText(SignUpEmail.this, "There are no email applications installed.", Toast.LENGTH_SHORT).show();
					}
				
				}
			});
		}
		

		// Set note text to html text
		TextView signupNote = (TextView) findViewById(R.id.signupNote);
		// The string resources contain HTML markup, which Html.fromHtml turns into styled text for
		// the label.
		signupNote.setText(Html.fromHtml(getResources().getString(R.string.signup_note)));
		// And thanks page
		TextView thanksNote = (TextView) findViewById(R.id.thankyouNote);
		thanksNote.setText(Html.fromHtml(getResources().getString(R.string.thankyou)));

		// Set up error message textview
		errorMessage = (TextView) findViewById(R.id.errorMsg);
		// Stays hidden until a validation check fails.
		errorMessage.setVisibility(View.GONE);


		// Set up privacy link
		TextView privacyLink = (TextView) findViewById(R.id.privacy);
		privacyLink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens WebViewActivity and passes the page address under the "selURL" extra key.
				Intent intent = new Intent(getApplicationContext(), com.LANREVIK.waternycAndroid.WebViewActivity.class);
				String loadURL = "http://www.nyc.gov/portal/site/nycgov/menuitem.b52b1c491d03e607a62fa24601c789a0/";
				intent.putExtra("selURL", loadURL);
				startActivity(intent);
			}
		});


		
		
		// Set up email textbox
		emailTextbox = (EditText) findViewById(R.id.emailTextbox);
		// Validation runs when a field gains focus, so in practice the checks cover what was typed
		// in the field just left.
		emailTextbox.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	validateTextboxes();
		        }
			}
		});

		
		// Set up reemail textbox
		reemailTextbox = (EditText) findViewById(R.id.reemailTextbox);
		// Gaining focus here only checks the first email field, first for empty and then for
		// format; it does not call validateTextboxes.
		reemailTextbox.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	
		        	if (emailTextbox.getText().toString().length() == 0) {
						errorMessage.setText("* Please enter email first.");
						errorMessage.setVisibility(View.VISIBLE);
						hasError = true;
					}else if(!isEmailValid(emailTextbox.getText().toString())){
						errorMessage.setText("* Email is not valid.");
						errorMessage.setVisibility(View.VISIBLE);
						hasError = true;
					}
	
		        }
			}
		});
		
		
		
		
		// Set up year textbox
		yearTextbox = (EditText) findViewById(R.id.yearTextbox);
		yearTextbox.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	
		        	validateTextboxes();
	
		        }
			}
		});

		// Set up Spinner
		genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
		// A touch on the spinner hides the keyboard, which already validates inside hideKeyboard,
		// and then validates a second time; returning false keeps the spinner able to open its
		// list.
		genderSpinner.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				
				validateTextboxes();

				return false;
			}
		});
		
		
		// Set up zip code textbox
		zipTextbox = (EditText) findViewById(R.id.zipTextbox);
		zipTextbox.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		            validateTextboxes();
		        }
			}
		});
		
		// The Done action on the zip keyboard validates all fields; returning false leaves the
		// default editor action handling in place.
		zipTextbox.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if (actionId == EditorInfo.IME_ACTION_DONE){
					
					validateTextboxes();
					
				}

				return false;
			}
		});

		// Keep the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
	
	// Open SQL database when the view is back visible
	@Override
	public void onResume() {
		// An AsyncTask instance can execute only once, so each resume creates a new database task
		// and starts a fresh download of the remote JSON.
		super.onResume();

		openSQL = null;
		openSQL = new OpenSQLConnection();
		openSQL.execute();
		
		new GetNYCData().execute();
		
	}

	// Close SQL database when the view is not visible
	@Override
	public void onPause() {
		super.onPause();

		// Close sql connection
		openSQL.cancel(true);
		// The helper is null if the database task never got to create it.
		if (myDbHelper != null) {
			myDbHelper.close();
		}
		
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}

	// Submit user data
	public void submitUserData(View v){
		 		
		// Checks run in order: invalid data, then any empty field, then network, then the privacy
		// prompt. For example, a mismatched second email stops at the first dialog even if the zip
		// code is also blank.
		validateTextboxes();
		if (hasError) {
			AlertDialog mAlert = new AlertDialog.Builder(this).create();
			mAlert.setTitle("ERROR!");
			mAlert.setMessage("The information is invalid. Please re-enter your information.");
			mAlert.setCanceledOnTouchOutside(true);
			mAlert.show();
		}else if(isTextBoxesEmpty()){
			AlertDialog mAlert = new AlertDialog.Builder(this).create();
			mAlert.setTitle("ERROR!");
			mAlert.setMessage("Please complete all required fields.");
			mAlert.setCanceledOnTouchOutside(true);
			mAlert.show();
		}else if(!MainActivity.isNetworkAvailable(this)){
			
			AlertDialog mAlert = new AlertDialog.Builder(this).create();
			mAlert.setTitle("Network is unavailable.");
			mAlert.setMessage("Please check your internet connection.");
			// When the network is unavailable, pressing OK closes the whole screen rather than
			// returning to the form.
			mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			    public void onClick(final DialogInterface dialog, final int which) {
			        finish();
			    }
			});
			mAlert.show();
			
		} else{
			
			AlertDialog mAlert = new AlertDialog.Builder(this).create();
			mAlert.setTitle("Privacy");
			mAlert.setMessage("Do you agree with our privacy policy?");
			
			// Only Agree leads to sending.
			mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Agree", new DialogInterface.OnClickListener() {
			    public void onClick(final DialogInterface dialog, final int which) {
			    	sendUserInformation();
			    }
			});

			// No just dismisses the dialog and leaves the form as it is.
			mAlert.setButton(DialogInterface.BUTTON_NEGATIVE,  "No", new DialogInterface.OnClickListener() {
			    public void onClick(final DialogInterface dialog, final int which) {
			        
			    }
			});

			mAlert.show();
			
		}
	
	}
	
	private void sendUserInformation(){
		
		// The email is captured here because the send task uses this field as the second recipient
		// after the form is hidden.
		formLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		submitedEmail = emailTextbox.getText().toString();

		// The task's constructor runs now on the UI thread; it fills in the server mail or cancels
		// itself when no credential is stored.
		new SendEmailAsyncTask().execute();
		
	}
	
	
	
	public void closeThankyou(View v){
		// Calls the superclass back handling, which closes this screen just like the back key.
		super.onBackPressed();
	}
	
	
	
	/**
	 * Builds the database helper off the UI thread; an IOException from createDataBase is
	 * swallowed, and the helper is still assigned.
	 */
	class OpenSQLConnection extends AsyncTask<Void, Void, Void> {
	    @Override
	    protected Void doInBackground(Void... params) {
	    	
	    	myDbHelper = new DBHelper(SignUpEmail.this, 1);
	        try {
	        	myDbHelper.createDataBase();
	 
	        } catch (IOException ioe) {
	 
	        }
	        
	        return null;
	    	

	    }

	}
	
	
	
	/**************************
	 *  HIDE THE KEYBOARD
	 **************************/
	protected void hideKeyboard(View view)
	{
	    // Hiding the keyboard always ends with a full validation, so every background or spinner
	    // touch reruns every check, including the zip lookup.
	    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    
	    validateTextboxes();
	}
	
	
	/**************************
	 *  VALIDATE EMAIL
	 **************************/
	// Check if email is valid
	private boolean isEmailValid(String s){
		
		return s.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
		
	}
	
	
	/**************************
	 *  VALIDATE YEAR
	 **************************/
	// Check if the year is valid
	private boolean isYearValid(String y){
		
		// A year passes only if it is below the current year, starts with 19 or 20 and ends in two
		// digits; for example, "1985" passes, "1850" fails the pattern, and the current year fails
		// the first test.
		int currYear = Calendar.getInstance().get(Calendar.YEAR);
		if (Integer.parseInt(y) >= currYear) {
			return false;
		}else{
			
			return y.matches("^(19|20).*\\d{2}$"); 
			
		}
		
	}
	
	/**************************
	 *  VALIDATE ZIPCODE
	 **************************/
	// Check if the zipcode is in database
	private boolean isZipcodeInDB(String z){
		
		// Resetting first means any failed lookup leaves an empty string; that empty string makes
		// this method return false and keeps an earlier city out of the mail body.
		submittedCityState = "";
		
		// Only digits may go into the query
		if (!z.matches("\\d+")) {
			// An empty string or one with any non-digit, such as "1000a", returns false without
			// touching the database.
			return false;
		}
		
		try {
			// The database is opened and closed around each single lookup; a non-empty result is
			// the formatted city and state.
			myDbHelper.openDataBaseRead();
			
			submittedCityState = myDbHelper.zipQuery("SELECT * FROM Zipcode WHERE Zip="+z);
			
			myDbHelper.close();
			
		} catch(SQLException sqle){
			
		       // The SQLException is rethrown, so it passes up through validateTextboxes to
		       // whichever event handler called it.
		       throw sqle;
		}
		
		if (submittedCityState.length() > 0) {
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**************************
	 *  CHECK IF TEXTBOXES ARE EMPTY
	 **************************/
	// Make sure all textbox are filled
	private boolean isTextBoxesEmpty(){
		
		// The spinner's placeholder item, whose text is "GENDER" in any letter case, counts as an
		// empty field.
		if (emailTextbox.getText().toString().length() == 0 ||
				reemailTextbox.getText().toString().length() == 0 ||
				yearTextbox.getText().toString().length() == 0 ||
				zipTextbox.getText().toString().length() == 0 ||
				genderSpinner.getSelectedItem().toString().equalsIgnoreCase("GENDER")) {
			return true;
		}else {
			return false;
		}
		
	}


	/**
	 * Each failing check overwrites the label text, so only the last failure is shown, in the
	 * order email, match, year, zip. For example, a bad email plus an unknown zip shows only the
	 * zip message.
	 */
	private void validateTextboxes()
	{
		errorMessage.setVisibility(View.GONE);
		hasError = false;
		
		if (emailTextbox.getText().toString().length() > 0 && !isEmailValid(emailTextbox.getText().toString())) {
			errorMessage.setText("* Email is not valid.");
			errorMessage.setVisibility(View.VISIBLE);
			hasError = true;
		}
		if (emailTextbox.getText().toString().length() > 0 && reemailTextbox.getText().toString().length() > 0){
			if(!isEmailValid(emailTextbox.getText().toString())){
				errorMessage.setText("* Email is not valid.");
				errorMessage.setVisibility(View.VISIBLE);
				hasError = true;
			}else if(!emailTextbox.getText().toString().equalsIgnoreCase(reemailTextbox.getText().toString())){
				errorMessage.setText("* Email doesn't match.");
				errorMessage.setVisibility(View.VISIBLE);
				hasError = true;
			}
				
		}
		if (yearTextbox.getText().toString().length() > 0 && !isYearValid(yearTextbox.getText().toString())){
			errorMessage.setText("* Year is not valid.");
			errorMessage.setVisibility(View.VISIBLE);
			hasError = true;
		}
		
		// Any non-empty zip triggers a database query on every validation, and a successful query
		// also refreshes submittedCityState.
		if (zipTextbox.getText().toString().length() > 0 && !isZipcodeInDB(zipTextbox.getText().toString())) {
			errorMessage.setText("* Zipcode is not valid.");
			errorMessage.setVisibility(View.VISIBLE);
			hasError = true;
		}
	}


	/**
	 * Downloads JSON and parses it into NYCData with Gson, returning null if the request or the
	 * parse fails. On success it stores passAutoResponse under "PasswordOfEmail", the key
	 * SendEmailAsyncTask reads.
	 */
	class GetNYCData extends AsyncTask<Void, Void, NYCData> {

		NYCData itemData = null;
		InputStream inputStream = null;

		
		protected NYCData doInBackground(Void... param) {

			HttpParams httpParams = new BasicHttpParams();
			// Sets the client to use HTTP/1.1.
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			HttpClient client = new DefaultHttpClient(httpParams);
			
			HttpGet httpget = new HttpGet("https://assets.example/NYCWater.json");
			
			try {
				HttpResponse responseGET = client.execute(httpget);

				HttpEntity httpEntity = responseGET.getEntity();
				// If the response has no entity, inputStream stays null; building the reader from
				// it then throws, and the catch below returns null.
				if(httpEntity != null)
					inputStream = httpEntity.getContent();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
			try {
				Gson gson = new Gson();

				Reader inputStreamReader = new InputStreamReader(inputStream);

				itemData = gson.fromJson(inputStreamReader, NYCData.class);
				inputStreamReader.close();

			} catch (Exception e) {
				// Any failure while reading or parsing gives a null result, which onPostExecute
				// ignores.
				return null;
			}

			return itemData;
		}

		protected void onPostExecute(NYCData respose) {
			NYCData receivedItem = respose;
			// A null result leaves any previously stored value in preferences unchanged.
			if (receivedItem != null) {
				
				SharedPreferences.Editor editor = MainActivity.preferences.edit();
				
				editor.putString("PasswordOfEmail", respose.passAutoResponse);
				editor.commit();

			}

		}
	}
	
	
	
	
	
	
	
	
	
	/**
	 * The field initializers and constructor run on the UI thread when sendUserInformation creates
	 * the task. They read the stored credential; if it is empty, the task shows an error, cancels
	 * itself before execute and brings the form back.
	 */
	class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
		String thePass = MainActivity.preferences.getString("PasswordOfEmail","");
		GmailSender sender = new GmailSender("signup-sender@mail.example",thePass);
		public SendEmailAsyncTask(){
			
			// If no password
			if (thePass.length() == 0) {
				
				AlertDialog mAlert = new AlertDialog.Builder(SignUpEmail.this).create();
				mAlert.setTitle("ERROR!");
				mAlert.setMessage("Unable connect to our server at this moment. Please try it again later.");
				mAlert.show();
				// Because the task is cancelled before execute is called, AsyncTask reports a
				// cancellation instead of calling onPostExecute, so the thanks page never appears.
				cancel(true);
				loadingLayout.setVisibility(View.GONE);
				formLayout.setVisibility(View.VISIBLE);
				
			}else{
				
				String subjectToServer = "Information of user";
				
				String allInfor = emailTextbox.getText().toString()+"<br/> <br/>"+
						yearTextbox.getText().toString()+"<br/> <br/>"+
						genderSpinner.getSelectedItem().toString()+"<br/> <br/>"+
						zipTextbox.getText().toString()+"<br/>"+
						submittedCityState;
				String bodyToServer = allInfor;
				String[] toServer = { "water-program@agency.example" };

				sender.setTo(toServer);
				sender.setFrom("water-program@agency.example");
				sender.setSubject(subjectToServer);
				sender.setBody(bodyToServer);
				
			}
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			try {
				
				// The server mail is sent first; if the page fetch below fails, the method returns
				// false even though that first mail has already gone.
				sender.send();
				
			   	//Load the message
		    	HttpClient httpClient = new DefaultHttpClient();
		        HttpContext localContext = new BasicHttpContext();
		        
				HttpGet httpGet = new HttpGet("https://assets.example/autoResponse.html");
				HttpResponse response = httpClient.execute(httpGet, localContext);
				if (response.getStatusLine().getStatusCode() != 200) {
					return false;
				}

				BufferedReader reader;
					
				String result = "";

				reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				
				String line;

				while ((line = reader.readLine()) != null) {
					// Lines are joined back together with "\n" after each one, including the last.
					result += line + "\n";
				}
				reader.close();

				String bodyToUser = result;

				String[] toUser = {submitedEmail};

				// The same sender object is pointed at the user's address, so the second mail
				// reuses the credential set in the field initializer.
				sender.setTo(toUser);
				sender.setFrom("water-program@agency.example");
				sender.setSubject("Your NYC Water bottle certificate");
				sender.setBody(bodyToUser);
				
				sender.send();
				
				return true;
				
			} catch (AuthenticationFailedException e) {
				e.printStackTrace();
				return false;
			} catch (MessagingException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
		}
		
		
		
	    protected void onPostExecute(Boolean result) {

			// On success, the sign-up status and submitted email are saved to preferences before
			// the thanks page replaces the loading page.
			if (result) {
				
				SharedPreferences.Editor editor = MainActivity.preferences.edit();
				
				editor.putInt("signupStatus", 1);
				editor.commit();
				editor.putString("submittedEmail", emailTextbox.getText().toString());
				editor.commit();
				
				loadingLayout.setVisibility(View.GONE);
				thanksLayout.setVisibility(View.VISIBLE);
				
			}else {
				
				// On failure, pressing OK closes the screen, so the user must reopen it and fill
				// in the form again.
				AlertDialog mAlert = new AlertDialog.Builder(SignUpEmail.this).create();
				mAlert.setTitle("Error");
				mAlert.setMessage("There was an error to connect with our server. Please try again later.");
				mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				    public void onClick(final DialogInterface dialog, final int which) {
				        finish();
				    }
				});
				mAlert.show();
				
			}
			
			
	    }
	}
	
}
