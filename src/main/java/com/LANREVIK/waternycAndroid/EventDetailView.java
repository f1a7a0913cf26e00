/*
 * Shows the details of one fountain, picked by the "selIndex" extra from the shared
 * MapViewFragment.FountainsData list. onCreate fills in the name and cross street and keeps the
 * fountain's coordinates in fields for the two direction handlers. Those handlers build a maps
 * query and open it in WebViewActivity. onResume switches between the sign-up promotion block and
 * the logos each time the screen returns, and onActivityResult plays a slide animation when any
 * launched screen comes back.
 */
package com.LANREVIK.waternycAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EventDetailView extends Activity {

	private RelativeLayout promotionLayout;
	private ImageView twologos;
	
    private String currLat;
    private String currLon;
    
    private String destLat;
    private String destLon;

	
	@Override
    public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.detaileventview_layout);
        
        TextView txtEvent = (TextView) findViewById(R.id.fountainName);
        TextView subLabel = (TextView) findViewById(R.id.foutainDetail);
        
        // Get passed in data from Intent Bundle
		Intent intent = getIntent();
		// The caller must pass a valid index into MapViewFragment.FountainsData, because every
		// lookup below uses it without a check.
		int selIndex = intent.getIntExtra("selIndex", -1);
		
		Log.i("TAG", "Intent Sel: "+ selIndex);
        
        // Set Label
        txtEvent.setText(MapViewFragment.FountainsData.get(selIndex).getFountainName());
        
        String crossStr = MapViewFragment.FountainsData.get(selIndex).getCrossStreet();
        
        // A null or zero-length cross street shows "Unavailable" rather than a blank label.
        if ( (crossStr == null) || (crossStr.length()<=0) ) {
        	subLabel.setText("Unavailable");
        	
        }else {
        	  subLabel.setText(crossStr);
        }

        
        // The destination stays in the strings as stored and is put into the direction URLs
        // unparsed; both handlers depend on these fields being set here first.
        destLat = MapViewFragment.FountainsData.get(selIndex).getLatitude();
        destLon = MapViewFragment.FountainsData.get(selIndex).getLongitude();
        
        twologos = (ImageView) findViewById(R.id.twologos);
        // promotion
		promotionLayout = (RelativeLayout) findViewById(R.id.promotionLayout);
		
		// The sign-up prompt comes from a string resource written in HTML, so Html.fromHtml
		// renders its markup.
		TextView signupText = (TextView) promotionLayout.findViewById(R.id.signuptextinDetail);
		signupText.setText(Html.fromHtml(getResources().getString(R.string.get_bottle)));
		TextView signup = (TextView) promotionLayout.findViewById(R.id.signupinDetail);
		
		signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SignUpEmail.class);
				// Request code 500 is shared with the direction launches, and onActivityResult
				// never checks it.
				startActivityForResult(intent,500);
			}
		});
	}
	
	
	/********************************************************************************
	 *                        getDirectionToHere
	 ********************************************************************************/
	public void getDirectionToHere(View v) {
		
		// A null MyCurrLoc means no current position is known yet, so an error dialog is shown and
		// no directions are requested.
		if(MainActivity.MyCurrLoc == null) {
			
			AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
			mAlertDialog.setTitle("Error!");
			mAlertDialog.setMessage("We are unable get your location. Make sure you have GPS service enable. Please try again later. ");
			mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {	//Set the positive button
			     @Override
				public void onClick(DialogInterface dialog, int which) {
			         // Nothing to do; the dialog just closes
			     }
			});
			 
			mAlertDialog.show();  //Make the alert dialog visible to user
		   
				
		}else{
			
			// The current position, read at the time of the click, is the start and the fountain
			// is the destination. Each is passed as latitude and longitude strings joined by a comma.
			currLat = Double.toString(MainActivity.MyCurrLoc.getLatitude());
			currLon = Double.toString(MainActivity.MyCurrLoc.getLongitude());
			String  addURL = "http://maps.google.com/maps?saddr="+currLat+","+currLon
							+"&daddr="+destLat+","+destLon+"&mrsp=0,1";
			
			// WebViewActivity gets the URL under the "selURL" key.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("selURL", addURL);
			startActivityForResult(intent,500);
		}
		
	}
	
	/********************************************************************************
	 *                        getDirectionFromHere
	 ********************************************************************************/
    public void getDirectionFromHere(View v){

		// Only a start address is given here, and it is the fountain itself, so there is no
		// destination.
		String  addURL = "http://maps.google.com/maps?saddr="+destLat+","+destLon+"&mrsp=0,1";
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("selURL", addURL);
		
		startActivityForResult(intent,500);	
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A missing or zero "signupStatus" shows the promotion and hides the logos, and any other
		// value does the reverse. This runs in onResume so a sign-up made in SignUpEmail takes
		// effect on return.
		int status = MainActivity.preferences.getInt("signupStatus", 0);
		if(status == 0){
			promotionLayout.setVisibility(View.VISIBLE);
			twologos.setVisibility(View.GONE);
		}else{
			promotionLayout.setVisibility(View.GONE);
			twologos.setVisibility(View.VISIBLE);
		}
		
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
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  
			// This runs for every returning activity, whatever the request or result code.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			
		} 
	
}
