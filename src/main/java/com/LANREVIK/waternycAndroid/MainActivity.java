/*
 * Starts the app: shows the terms unless already agreed, starts location updates, and fetches the
 * fountain schedule in the background. Offline, it marks the data as loaded at once. The agree
 * click and the end of the fetch both call showTabsIfReady, which builds the tabs on whichever
 * comes second. The fetched events are grouped into numbered fountains and a per-date map, kept in
 * static fields for the other screens. onTabChanged swaps one kept fragment per tab into the
 * content area.
 */
package com.LANREVIK.waternycAndroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.LANREVIK.calendarModel.EventDetailsModel;
import com.LANREVIK.calendarModel.EventsEntity;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

/**
 * The app's start: the terms on first launch, then the map, schedule and more tabs, built once
 * the fountain schedule has been loaded.
 */
public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

	static final String SCHEDULE_URL = "https://assets.example/Schedule.json";
	static final String FLURRY_API_KEY = "FLURRY_API_KEY";

	public static SharedPreferences preferences;
	/**
	 * Set only in onPostExecute; stays null, or keeps its earlier value, when offline or when the
	 * fetch fails.
	 */
	public static ArrayList<FountainLocations> allFountains;
	// "d-MMMM-yyyy" date -> "ID;opening time" entries joined by "&"
	public static HashMap<String, String> fountainDates;
	/**
	 * Last known position from the enabled providers, then each update; null until one exists.
	 */
	public static Location MyCurrLoc;
	public static ExtendedWebview extendedWebview;
	public static Button agreeButton;

	/**
	 * Ordered as tabNames; each fragment is made once with the activity and reused on every
	 * switch.
	 */
	private final Fragment[] tabFragments = { new MapViewFragment(), new CalendarListViewFragment(), new MoreFragment() };
	private final String[] tabNames = { "Map", "Schedule", "More" };
	/**
	 * -1 until the tabs exist; showTabsIfReady checks it so the tabs are added only once.
	 */
	private int currentTab = -1;
	private boolean dataLoaded = false;
	private TabHost tabHost;
	private LocationManager locationManager;

	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			MyCurrLoc = location;
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		preferences = getSharedPreferences("waternycAndroid", MODE_PRIVATE);

		extendedWebview = (ExtendedWebview) findViewById(R.id.termsWebview);
		agreeButton = (Button) findViewById(R.id.agreeButton);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit writes at once, so showTabsIfReady below already reads agreedTerms as
				// true.
				preferences.edit().putBoolean("agreedTerms", true).putBoolean("firstLoad", true).commit();
				findViewById(R.id.termsLayout).setVisibility(View.GONE);
				showTabsIfReady();
			}
		});
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		if (!preferences.getBoolean("agreedTerms", false)) {
			extendedWebview.loadUrl("file:///android_asset/terms.html");
			findViewById(R.id.termsLayout).setVisibility(View.VISIBLE);
		}

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are asked. When several have a last location, the last one in the
		// list wins. Zero time and zero distance ask for every update.
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				MyCurrLoc = last;
			}
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
		}

		if (isNetworkAvailable(this)) {
			new GetScheduleData().execute();
		} else {
			// Offline, the tabs still come up once the terms are agreed, with the static data
			// unset.
			dataLoaded = true;
			showTabsIfReady();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// The tabs need both the agreed terms and the ended data load; they are built once.
	private void showTabsIfReady() {
		// E.g. if agree is tapped before the fetch ends, dataLoaded is false, nothing happens, and
		// onPostExecute builds the tabs; if tapped later, the click builds them.
		if (!dataLoaded || !preferences.getBoolean("agreedTerms", false) || currentTab != -1) {
			return;
		}
		tabHost.setVisibility(View.VISIBLE);
		for (final String name : tabNames) {
			// Each tab's own content is an empty view; the fragments show in realtabcontent
			// instead.
			tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name).setContent(new TabHost.TabContentFactory() {
				public View createTabContent(String tag) {
					return new View(MainActivity.this);
				}
			}));
		}
		tabHost.setOnTabChangedListener(this);
		// A real TabHost selects tab 0 while adding it, before the listener is set.
		onTabChanged(tabNames[0]);
	}

	// Each tab's single fragment is attached when its tab is picked and detached when another is.
	public void onTabChanged(String tabId) {
		int tab = Arrays.asList(tabNames).indexOf(tabId);
		if (tab == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentTab != -1) {
			ft.detach(tabFragments[currentTab]);
		}
		// The first visit adds the fragment tagged with the tab name; later visits reattach the
		// same instance, which keeps its fields.
		if (tabFragments[tab].isDetached()) {
			ft.attach(tabFragments[tab]);
		} else {
			ft.add(R.id.realtabcontent, tabFragments[tab], tabId);
		}
		currentTab = tab;
		// Allowed even after state is saved, and run at once so the fragment's view exists when
		// this returns.
		ft.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	class GetScheduleData extends AsyncTask<Void, Void, EventsEntity> {

		protected EventsEntity doInBackground(Void... param) {
			HttpParams httpParams = new BasicHttpParams();
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpClient client = new DefaultHttpClient(httpParams);
			try {
				// Gson maps the JSON onto EventsEntity; any network or parse error yields null.
				InputStreamReader reader = new InputStreamReader(client.execute(new HttpGet(SCHEDULE_URL)).getEntity().getContent());
				return new Gson().fromJson(reader, EventsEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(EventsEntity schedule) {
			// Without a schedule the statics stay as they were, yet dataLoaded is still set below
			// so the tabs come up.
			if (schedule != null && schedule.itemsList != null) {
				LinkedHashMap<String, FountainLocations> byPlace = new LinkedHashMap<String, FountainLocations>();
				HashMap<String, String> dates = new HashMap<String, String>();
				for (EventDetailsModel event : schedule.itemsList) {
					// Events with the same summary and location share one fountain. LinkedHashMap
					// keeps first-seen order, so the list below is in ID order.
					String place = event.getSummary() + "@" + event.getLocation();
					FountainLocations fountain = byPlace.get(place);
					if (fountain == null) {
						fountain = new FountainLocations();
						// IDs count from 1 in order of first appearance, so the third distinct
						// place gets 3.
						fountain.setFountainID(byPlace.size() + 1);
						fountain.setFountainName(event.getSummary());
						fountain.setCrossStreet(event.getDescription());
						fountain.setLatitude(event.getLatitude());
						fountain.setLongitude(event.getLongitude());
						byPlace.put(place, fountain);
					}
					String entry = fountain.getFountainID() + ";" + event.getStartTime() + " - " + event.getEndTime();
					String date = event.getCurrDateEvent();
					// E.g. fountains 1 and 2 open on one date from 10:00 AM to 5:00 PM give
					// "1;10:00 AM - 5:00 PM&2;10:00 AM - 5:00 PM".
					dates.put(date, dates.containsKey(date) ? dates.get(date) + "&" + entry : entry);
				}
				allFountains = new ArrayList<FountainLocations>(byPlace.values());
				fountainDates = dates;
			}
			dataLoaded = true;
			showTabsIfReady();
		}
	}
}
