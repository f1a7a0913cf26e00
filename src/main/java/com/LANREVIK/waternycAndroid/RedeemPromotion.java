/*
 * Runs a screen where the user types a promotion code, checks it against codes downloaded from an
 * XML feed, stores accepted codes in a local database, and lets the user mark a stored code as
 * used by stamping it with the current time. A background task fills promotionsCode from the feed,
 * and validatePromoCode later reads that list on the UI thread. Each change to the database is
 * followed by reloading savedPromotionsCode and rebuilding the list adapter. The shared preference
 * redeemStatus, set to 1 after a successful entry, makes onResume show the saved-code list instead
 * of the email prompt and button.
 */
package com.LANREVIK.waternycAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LANREVIK.parsers.XMLParser;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RedeemPromotion extends Activity
{
	private TextView neverGotEmail;
	private Button updateEmail;
	private RelativeLayout mainLayout;
	
	/**
	 * HTML body for the email share; it is passed through Html.fromHtml, so the link and image
	 * tags become styled text in the mail.
	 */
	public static final String TELL_FRIEND_EMAIL = "<p>Check out this app from the New York City Department of Environmental " +
				"Protection.  It shows you where to get free water around the city during the summer, " +
				"plus you can get a free NYC Water bottle.</p>" +
				"<p><a href=\"https://itunes.apple.com/us/app/wateronthego.nyc/id450161933?mt=8\">Download the NYC Water app</a><br/><br/>" +
				"<img src=\"http://files.example/2logos.png\" width=\"110\" height=\"40\"></p>";
	
	/**
	 * Plain-text share message used as the SMS body; it carries the same link as plain text.
	 */
	public static final String TELL_FRIEND_SMS = "Check out this app from the New York City Department of " +
				"Environmental Protection.  It shows you where to get free water around the city " +
				"during the summer, plus you can get a free NYC Water bottle.  \n\n https://itunes.apple.com/us/app/wateronthego.nyc/id450161933?mt=8";
	
	private EditText promoTextbox;
	/**
	 * Codes parsed from the remote feed; it is the only list a typed code is matched against, and
	 * it stays empty until the background task has added entries.
	 */
	public ArrayList<PromotionClass> promotionsCode = new ArrayList<PromotionClass>();
	/**
	 * Codes saved in the local PROMOTION table, each with a retrieved date that is null until the
	 * code is used; this is what the list view shows.
	 */
	public ArrayList<PromotionClass> savedPromotionsCode = new ArrayList<PromotionClass>();
	
	public ListPromoAdapter lviewAdapter;
	private ListView m_promoList;
	/**
	 * Created anew for each database action and closed right after it.
	 */
	DBHelper myDbHelper;
	
	/**
	 * Feed location and the XML tag names read for each promotion: one Promotion element per code,
	 * holding Img, Code and Description children.
	 */
	static final String URL = "http://files.example/Promotion.xml";
	static final String KEY_PROMO = "Promotion";
	static final String KEY_IMG_URL = "Img";
	static final String KEY_CODE = "Code";
	static final String KEY_DESC = "Description";
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_layout);
        
        //Getting XML file from Internet and parsing the information...
        new GetAndParsePromotionXML().execute();

        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        // Touching the background hides the soft keyboard; returning false leaves the touch
        // unconsumed, so normal handling still runs.
        mainLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideKeyboard(v);
				return false;
			}
		});
        
        m_promoList = (ListView)mainLayout.findViewById(R.id.promotionList);
        // Starts with the empty saved list; onResume replaces the adapter with data from the
        // database.
        lviewAdapter = new ListPromoAdapter(this, savedPromotionsCode);
        m_promoList.setAdapter(lviewAdapter);

        neverGotEmail = (TextView)mainLayout.findViewById(R.id.neverReceiveEmail);
        updateEmail = (Button)mainLayout.findViewById(R.id.updateButton);
        
        TextView tellAFriend = (TextView)mainLayout.findViewById(R.id.tellAFriend);
        // Devices with telephony get a dialog offering email or SMS; other devices go straight to
        // the email chooser.
        if(getPackageManager().hasSystemFeature("android.hardware.telephony"))
        {
            tellAFriend.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                	FlurryAgent.logEvent("Redeem-TellAFriend");
                	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            switch (which)
                            {
							case DialogInterface.BUTTON_POSITIVE:
								//Email button clicked
								Intent i = new Intent(android.content.Intent.ACTION_SEND);
								// The text/html type together with the Spanned body from
								// Html.fromHtml lets mail apps keep the link formatting.
								i.setType("text/html");
								i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Cool NYC Water App");
								i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(TELL_FRIEND_EMAIL));
								try
								{
									// A chooser lets the user pick among installed apps that
									// accept ACTION_SEND; if none can handle it, the catch below
									// shows a toast instead.
									startActivity(Intent.createChooser(i, "Send mail"));
								}
								catch (ActivityNotFoundException e)
								{
									Toast.makeText(RedeemPromotion.this, "There are no email applications installed.", Toast.LENGTH_SHORT).show();
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								//SMS button clicked
								Intent sendIntent = new Intent(Intent.ACTION_VIEW);
								// The sms_body extra together with the vnd.android-dir/mms-sms
								// type opens the messaging app with the text already filled in.
								sendIntent.putExtra("sms_body", TELL_FRIEND_SMS); 
								sendIntent.setType("vnd.android-dir/mms-sms");
								startActivity(sendIntent);
								break;
                            }
                        }
                    };
                	AlertDialog.Builder mAlert = new AlertDialog.Builder(RedeemPromotion.this);
                	mAlert.setMessage("How do you want to tell your friend?");
    				mAlert.setPositiveButton("Email", dialogClickListener);
    				mAlert.setNegativeButton("SMS", dialogClickListener);
    				mAlert.show();
				}
            });
        }
        else
        {
        	tellAFriend.setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View v)
	            {
	            	FlurryAgent.logEvent("Redeem-TellAFriend");
	            	Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/html");
					i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Cool NYC Water App");
					i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(TELL_FRIEND_EMAIL));
					try
					{
						startActivity(Intent.createChooser(i, "Send mail"));
					}
					catch (ActivityNotFoundException e)
					{
						Toast.makeText(RedeemPromotion.this, "There are no email applications installed.", Toast.LENGTH_SHORT).show();
					}
				}
	        });
        }
        
        promoTextbox = (EditText) findViewById(R.id.promoTextbox);
        m_promoList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
        	//Implements when the user clicks on a line of promotion code. 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// Guards the get(position) calls below; tapping does nothing while the saved list
				// is empty.
				if(savedPromotionsCode.size() > 0)
				{
					final String selectedCode = savedPromotionsCode.get(position).getPromotionCode();
					String retrievedDate = savedPromotionsCode.get(position).getDateRetrieve();
					
					// A null retrieved date means the code has not been used, so the user is asked
					// to confirm; any date means it was already used and an error dialog is shown.
					if(retrievedDate == null)
					{
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
	                    {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which)
	                        {
	                            switch (which)
	                            {
								case DialogInterface.BUTTON_POSITIVE:
								{	
									FlurryAgent.logEvent("RedeemedPromotion");
									// US locale keeps month names and the AM/PM marker the same on
									// every device; the pattern gives month-day-year with 12-hour
									// time.
									SimpleDateFormat s = new SimpleDateFormat("MM-dd-yyyy h:mm a", Locale.US);
									String dateStamp = s.format(new Date());
									
									myDbHelper = new DBHelper(RedeemPromotion.this, 1);
									
									// A failure to open is caught and ignored, so the insert below
									// is still attempted on the helper.
									try
									{
										myDbHelper.openDataBaseReadWrite();
									}
									catch(SQLException sqle)
									{
									}
									
									try
									{
										// Writes the timestamp against this code, then reloads all
										// rows so the list shows the code as used.
										myDbHelper.insertRetrievedDate(selectedCode, dateStamp);
										savedPromotionsCode = myDbHelper.selectAllFromPromo("PROMOTION");
										myDbHelper.close();
										// savedPromotionsCode now refers to the list just
										// returned, so a new adapter is built around it and set on
										// the list view.
										lviewAdapter = new ListPromoAdapter(RedeemPromotion.this,savedPromotionsCode);
							    		m_promoList.setAdapter(lviewAdapter);
									}
									catch(SQLException sqle)
									{
										
									}
								}	break;
								case DialogInterface.BUTTON_NEGATIVE:
									break;
	                            }
	                        }
	                    };
	                    
	                	AlertDialog.Builder mAlert = new AlertDialog.Builder(RedeemPromotion.this);
	                	mAlert.setTitle("Ready?");
	                	mAlert.setMessage("This promotion code will expire once you press the Use button");
	    				mAlert.setPositiveButton("Use at Fountain", dialogClickListener);
	    				mAlert.setNegativeButton("Cancel", dialogClickListener);
	    				mAlert.show();
					}
					else
					{
						//Customer had used this promotion code earlier
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
	                    {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which)
	                        {}
	                    };
						AlertDialog.Builder mAlert = new AlertDialog.Builder(RedeemPromotion.this);
						mAlert.setTitle("ERROR");
						mAlert.setMessage("Sorry, you have used this promotion code.");
						mAlert.setPositiveButton("OK", dialogClickListener);
						mAlert.show();
					}
				}
			}
		});
        
        // Keeps the keyboard hidden when the screen opens, even though the layout has an EditText.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// 0, also the default when the key was never written, shows the email prompt and button;
    	// any other value shows the saved-code list loaded from the database.
    	int status = MainActivity.preferences.getInt("redeemStatus", 0);	//(promotions code == 1) or (email == 0)
    	
    	if(status == 0)
    	{
    		m_promoList.setVisibility(View.GONE);

    		neverGotEmail.setVisibility(View.VISIBLE);
    		updateEmail.setVisibility(View.VISIBLE);
    	}
    	
    	else
    	{
    		m_promoList.setVisibility(View.VISIBLE);
    		
    		neverGotEmail.setVisibility(View.GONE);
    		updateEmail.setVisibility(View.GONE);
    		// Reloads saved codes on every resume, so a code stored or used elsewhere shows up
    		// when the user returns to this screen.
    		myDbHelper = new DBHelper(this, 1);

			try
			{
				myDbHelper.openDataBaseReadWrite();
			}
			catch(SQLException sqle)
			{
			}

			savedPromotionsCode = myDbHelper.selectAllFromPromo("PROMOTION");
			myDbHelper.close();

			lviewAdapter = new ListPromoAdapter(RedeemPromotion.this,savedPromotionsCode);
    		m_promoList.setAdapter(lviewAdapter);
    	}
    }
    
    
    @Override
    public void onPause()
    {
    	super.onPause();
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    }
    
    
    public void validatePromoCode(View v)
    {
    	// Three outcomes in order: empty field, feed not loaded yet (promotionsCode empty, e.g.
    	// the download has not finished), or a lookup of the typed text.
    	if(promoTextbox.getText().toString().length() <= 0)
		{
    		AlertDialog mAlert = new AlertDialog.Builder(this).create();
    		mAlert.setTitle("ERROR!");
    		mAlert.setMessage("The promotion field is empty.");
    		mAlert.setCanceledOnTouchOutside(true);
    		mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Enter Code",
    			new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int which) {}
    			});
    		mAlert.show();
		}
    	
    	else if(promotionsCode.size() == 0)
    	{
    		AlertDialog mAlert = new AlertDialog.Builder(this).create();
    		mAlert.setTitle("ERROR!");
    		mAlert.setMessage("We can't validate your promotion code at this moment. Please try again after few minutes. Thank you.");
    		mAlert.setCanceledOnTouchOutside(true);
    		mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again",
    			new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int which) {}
    			});
    		mAlert.show();
    	}
    	
		else
		{
			hideKeyboard(v);
			
			Boolean codeIsValid = false;
			int index = 0;
			// Exact, case-sensitive match with no trimming: "abc" does not match a feed code
			// "ABC". The loop does not stop at the first hit, so if the feed has the same code
			// twice, index ends at the last match.
			for(int i = 0; i < promotionsCode.size(); i++)
			{
				PromotionClass aPromo = promotionsCode.get(i);
				if(promoTextbox.getText().toString().equals(aPromo.getPromotionCode()))
				{
					codeIsValid = true;
					index = i;
				}
			}
			
			if(codeIsValid)
			{
				// The typed code is saved with the current time passed as the date argument.
				SimpleDateFormat s = new SimpleDateFormat("MM-dd-yyyy h:mm a", Locale.US);
				String dateStamp = s.format(new Date());
				
				myDbHelper = new DBHelper(this, 1);
				
				try
				{
					myDbHelper.openDataBaseReadWrite();
				}
				catch(SQLException sqle)
				{
				}
				
				try
				{
					// Copies code, description and image URL from the matched feed entry into the
					// local table.
					myDbHelper.insertToPromo(promotionsCode.get(index).getPromotionCode(),
							promotionsCode.get(index).getDescription(),
							promotionsCode.get(index).getIconImageURL(), dateStamp);
				}
				catch(SQLException sql)
				{
					// Shown if the insert throws; the clean-up below still runs afterwards, so the
					// list refresh and the redeemStatus update happen in both cases.
					AlertDialog mAlert = new AlertDialog.Builder(this).create();
		    		mAlert.setTitle("Unsuccesful");
		    		mAlert.setMessage("The promotion code '" + promotionsCode.get(index).getPromotionCode() + "' had been added.");
		    		mAlert.setCanceledOnTouchOutside(true);
		    		mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again",
		    			new DialogInterface.OnClickListener()
						{
		    				public void onClick(DialogInterface dialog, int which) { promoTextbox.setText(""); }
						});
		    		mAlert.show();
				}
				
				//Clean up
				promoTextbox.setText("");
				m_promoList.setVisibility(View.VISIBLE);
				neverGotEmail.setVisibility(View.GONE);
				updateEmail.setVisibility(View.GONE);
				savedPromotionsCode = myDbHelper.selectAllFromPromo("PROMOTION");
				myDbHelper.close();
				lviewAdapter = new ListPromoAdapter(this, savedPromotionsCode);
				m_promoList.setAdapter(lviewAdapter);
				
				SharedPreferences.Editor editor = MainActivity.preferences.edit();
				// Status 1 makes onResume show the saved list on later visits instead of the email
				// prompt.
				editor.putInt("redeemStatus", 1);
				editor.commit();
			}
			else
			{
				AlertDialog mAlert = new AlertDialog.Builder(this).create();
				mAlert.setTitle("ERROR!");
				mAlert.setMessage("The promotion is invalid");
				mAlert.setCanceledOnTouchOutside(true);
				mAlert.setButton(DialogInterface.BUTTON_POSITIVE, "Re-enter",
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) { promoTextbox.setText(""); }
					});
				mAlert.show();
			}
		}
    }
    
    
    public void updateEmail(View v)
    {
    	Intent intent = new Intent(this, UpdateEmailActivity.class);
    	// Opens the email update screen; when it closes, onResume runs again and rereads
    	// redeemStatus.
    	startActivityForResult(intent, 500);
    }
    

	protected void hideKeyboard(View view)
    {
		InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly; any view in
		// this window can supply the token.
		in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
    
    /**
     * Downloads and parses the promotion feed. Its result is used only through the promotionsCode
     * field, because onPostExecute does nothing with it.
     */
    private class GetAndParsePromotionXML extends AsyncTask<Void, Void, ArrayList<PromotionClass>>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected ArrayList<PromotionClass> doInBackground(Void... params)
		{
			// Clears the list first so that running the task again does not add the same codes
			// twice.
			promotionsCode.clear();
			
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(URL); // getting XML from URL
			
			Document doc = parser.getDomElement(xml);// getting DOM element

			// Returns every Promotion element in document order; each one becomes a PromotionClass
			// built from its Img, Code and Description children.
			NodeList nlist = doc.getElementsByTagName(KEY_PROMO);
			// looping through all <Promotion> nodes
			for (int i = 0; i < nlist.getLength(); i++)
			{
				PromotionClass aCode = new PromotionClass();

				Element e = (Element) nlist.item(i);
				aCode.setIconImageURL(parser.getValue(e, KEY_IMG_URL));
				aCode.setPromotionCode(parser.getValue(e, KEY_CODE));
				aCode.setDescription(parser.getValue(e, KEY_DESC));	

				promotionsCode.add(aCode);
			}
			
			return promotionsCode;
		}

		@Override
		protected void onPostExecute(ArrayList<PromotionClass> result)
		{
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{
		}
	}
    
}
