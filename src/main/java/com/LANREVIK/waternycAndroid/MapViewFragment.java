/*
 * Shows drinking fountains as pins on a Google map and lets the user switch between all available
 * fountains and the one nearest their location. onCreateView builds the map, or asks for the Maps
 * app when it is missing. onActivityCreated sets the date banner and the nearest/all toggle. Each
 * onResume rebuilds the pins through initMapData from the fountain lists held statically by
 * CalendarListViewFragment. FountainsData and listAllPoint are kept in marker order, and each
 * marker title starts with the fountain's position, so an info-window tap can pass that position
 * on as "selIndex".
 */
package com.LANREVIK.waternycAndroid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MapViewFragment extends Fragment {

    /**
     * Starting camera target for setupMap, shown at zoom 4 before the camera animates in.
     */
    static private final LatLng NYC = new LatLng(40.7134500000,-74.0042300000);
    private View inflatedView;
    /**
     * Public static switch read by initMapData: true shows only
     * CalendarListViewFragment.ASelectedFountains with the toggle checked; onPause and showAll set
     * it back to false, so it lasts for one visit.
     */
    public static Boolean showMapFromDidSelList = false;
    private Button selDateOnNavi;
    private ToggleButton nearestOrAll;
    /**
     * Fountains whose markers are on the map, rebuilt as a new list each time; the leading number
     * in a marker title is an index into this list.
     */
    public static ArrayList<FountainLocations> FountainsData;
    /**
     * Marker positions in the same order as FountainsData; fitOverlays bounds all of them and
     * zoomToNearest uses element 0.
     */
    List<LatLng> listAllPoint;
    /**
     * Image laid over the map while the fragment is paused and briefly on resume.
     */
    private ImageView mapPlaceHolder;

    protected GoogleMap m_GMap;
    protected MapView m_MapView;

    public MapViewFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach a view to, so no layout is inflated.
        if (container == null) {
            return null;
        }

        inflatedView = inflater.inflate(R.layout.map_overlay_layout, container, false);
        // A full-size transparent layer added as the layout's last child, so it is drawn above the
        // children inflated before it.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ((ViewGroup)inflatedView).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Readies the Maps API so CameraUpdateFactory and BitmapDescriptorFactory can be used by
        // setupMap and the marker code.
        MapsInitializer.initialize(getActivity());

        // m_MapView and m_GMap are assigned only on the else branch, when the Maps package is
        // present; the lifecycle methods below skip the map while they are null.
        if(!isGoogleMapsInstalled()){
            AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(getActivity());
            mAlertBuilder.setTitle("Requirement");
            mAlertBuilder.setMessage("Please install Google Maps");
            // Not cancelable, so the only way out is OK, which opens the Maps app's store listing
            // and closes the host activity.
            mAlertBuilder.setCancelable(false);
            mAlertBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            AlertDialog mAlert = mAlertBuilder.create();
            mAlert.show();
        }
        else {
            m_MapView = (MapView) inflatedView.findViewById(R.id.mapView);
            // MapView needs the fragment's lifecycle calls forwarded: onCreate gets the saved
            // state here, and onResume, onPause, onDestroy and onLowMemory below pass on the rest.
            m_MapView.onCreate(savedInstanceState);
            m_MapView.onResume();

            // Every method that adds markers or moves the camera works through this field, so it
            // must be set before setupMap runs.
            m_GMap = m_MapView.getMap();

            setupMap();
        }

        mapPlaceHolder = (ImageView) inflatedView.findViewById(R.id.map_place_holder);

        return inflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // inflatedView comes from onCreateView, which the fragment lifecycle runs before this
        // method.
        selDateOnNavi = (Button) inflatedView.findViewById(R.id.dateBanner);

        //SELECTED DATE
        String selectedDate = CalendarListViewFragment.selectedDate;

        // Today's date is formatted with the same pattern as the stored selection: the day without
        // a leading zero, the full month name and a four-digit year, joined by hyphens in the US
        // locale. A selection equal to that string gets the "today" banner.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("d-MMMM-yyyy", Locale.US);
        Date today = Calendar.getInstance().getTime();
        String todayStr = dateFormatter.format(today);

        if (todayStr.equals(selectedDate)){
            selDateOnNavi.setText("Fountains open today");
        } else {
            // Other days are parsed with the first pattern and shown as weekday, short month,
            // two-digit day and year; if the stored string does not parse, the banner keeps its
            // layout text.
            SimpleDateFormat dateFormatter2 = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.US);

            try {
                Date selDateDate = dateFormatter.parse(selectedDate);
                String selDateStr = dateFormatter2.format(selDateDate);
                selDateOnNavi.setText("Fountains open on: " + selDateStr);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }

        }

        nearestOrAll = (ToggleButton) inflatedView.findViewById(R.id.toggleButton);
        nearestOrAll.setTextOff("Show Nearest Fountain");
        nearestOrAll.setTextOn("Show All Fountains");
        // Unchecked means all fountains are shown. initMapData may change both the checked and the
        // enabled state on every resume.
        nearestOrAll.setChecked(false);

        nearestOrAll.setTextSize(12);
        nearestOrAll.setTextAppearance(getActivity(), R.style.boldText);
        nearestOrAll.setBackgroundResource(android.R.drawable.btn_default);

        nearestOrAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already flipped the state, so checked means the user asked for the
                // nearest fountain. With no known location the click is undone, so the toggle
                // still matches the map, which shows all fountains.
                if (nearestOrAll.isChecked()){
                    //nearest fountain
                    if (MainActivity.MyCurrLoc == null){
                        //no location
                        nearestOrAll.setChecked(false);

                        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(getActivity());
                        mAlertBuilder.setTitle("Error!");
                        mAlertBuilder.setMessage("We are unable get your location. Make sure you have GPS service enable. Please try again later. ");
                        mAlertBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog mAlert = mAlertBuilder.create();
                        mAlert.show();

                    } else {
                        //add distance to selected fountain (all fountain)

                        List<Double> distanceArray = new ArrayList<Double>();

                        // Distances are added in AllAvailFountains order, so the index of the
                        // smallest distance is also that fountain's index in AllAvailFountains,
                        // which removeAllItemizedOverlayAndPlaceNearestOne expects.
                        for(FountainLocations aFountain : CalendarListViewFragment.AllAvailFountains){
                            distanceArray.add(distanceBetweenPoint(MainActivity.MyCurrLoc.getLatitude(), MainActivity.MyCurrLoc.getLongitude(), Double.valueOf(aFountain.getLatitude()), Double.valueOf(aFountain.getLongitude())));
                        }

                        double closestLocation;
                        int indexClosestLocation;

                        closestLocation = distanceArray.get(0);
                        indexClosestLocation = 0;
                        // Strict less-than keeps the first of equal minima: distances 2.4, 0.8 and
                        // 0.8 give index 1.
                        for (int i = 0; i < distanceArray.size(); i++) {
                            if (distanceArray.get(i) < closestLocation) {
                                closestLocation = distanceArray.get(i);
                                indexClosestLocation = i;
                            }
                        }

                        distanceArray.clear();

                        //REMOVE ALL OVERAYS &place the nearest one
                        removeAllItemizedOverlayAndPlaceNearestOne(indexClosestLocation);
                    }

                } else {
                    //show all
                    showAll();
                }
            }
        });

    } // End on activityCreated

    /**
     * Hides the compass and zoom controls and jumps to NYC at zoom 4 without animation, then
     * animates the zoom, ending at level 8 over 2000 ms. initMapData reuses it to reset the camera
     * when there are no pins to fit.
     */
    private void setupMap() {
        m_GMap.getUiSettings().setCompassEnabled(false);
        m_GMap.getUiSettings().setZoomControlsEnabled(false);

        m_GMap.moveCamera(CameraUpdateFactory.newLatLngZoom(NYC, 4));
        m_GMap.animateCamera(CameraUpdateFactory.zoomIn());
        m_GMap.animateCamera(CameraUpdateFactory.zoomTo(8), 2000, null);

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    private void initMapData() {
        // Every resume starts from an empty map, so pins from the last visit or from the toggle
        // are not drawn twice.
        m_GMap.clear(); //INIT MAP FIRST

        listAllPoint = new ArrayList<LatLng>();

        if (showMapFromDidSelList){
            nearestOrAll.setChecked(true);

            // from selected
            FountainsData = new ArrayList<FountainLocations>(CalendarListViewFragment.ASelectedFountains);

            // Picking a nearest fountain needs more than one available fountain, so with one or
            // none the toggle stays checked but is disabled.
            if (CalendarListViewFragment.AllAvailFountains.size() > 1){
                nearestOrAll.setEnabled(true);
            } else {
                nearestOrAll.setEnabled(false);
            }

        } else {
            // from all
            FountainsData = new ArrayList<FountainLocations>(CalendarListViewFragment.AllAvailFountains);

            if (CalendarListViewFragment.AllAvailFountains.size() > 1) {
                nearestOrAll.setChecked(false);
                nearestOrAll.setEnabled(true);
            } else {
                // With one fountain or none, the map already shows the nearest one, so the toggle
                // is shown checked and locked.
                nearestOrAll.setChecked(true);
                nearestOrAll.setEnabled(false);
            }

        }

        if (FountainsData.size() == 0){
            //no fountains

            //check FIRST LOAD
            Boolean isFirstLoad = MainActivity.preferences.getBoolean("firstLoad", false);
            // getBoolean defaults to false, so the alert appears unless "firstLoad" was stored as
            // true. A true flag is consumed here, and the next visit with no fountains shows the
            // alert.
            if (isFirstLoad) {
                //NO ALERT
                SharedPreferences.Editor editor = MainActivity.preferences.edit();
                editor.putBoolean("firstLoad", false);
                editor.commit();
            } else {
                // Resets the camera to the city, since there are no pins to fit.
                setupMap();
                AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(getActivity());
                mAlertBuilder.setTitle("Fountain Status");
                mAlertBuilder.setMessage("Please press OK to see the schedule.");
                mAlertBuilder.setCancelable(false);
                mAlertBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK switches the host activity's tab host to tab 1.
                        TabHost mainTabHost = (TabHost)getActivity().findViewById(android.R.id.tabhost);
                        mainTabHost.setCurrentTab(1);
                    }
                });
                AlertDialog mAlert = mAlertBuilder.create();
                mAlert.show();
            }

        } else {
            //PUT pins
            int index = 0;
            for(FountainLocations aFountain : FountainsData){
                LatLng point = new LatLng(Double.valueOf(aFountain.getLatitude()), Double.valueOf(aFountain.getLongitude()));
                listAllPoint.add(point);
                // The title packs position, opening time and name, separated by " &&& "; the click
                // handler below splits it, so the leading position must stay in step with
                // FountainsData.
                m_GMap.addMarker(new MarkerOptions().position(point).title(index+" &&& "+aFountain.getTimeOpen()+" &&& "+aFountain.getFountainName()).snippet(aFountain.getCrossStreet()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                index++;
            }

            // A single pin is shown at zoom 17 through zoomToNearest; two or more are all fitted
            // into view by fitOverlays.
            if (FountainsData.size() == 1){
                zoomToNearest();
            } else {
                fitOverlays();
            }

        }

        m_GMap.setInfoWindowAdapter(new MapPopupBallonAdapter(getActivity().getLayoutInflater()));

        m_GMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                FlurryAgent.logEvent("Map-BalloonDetailTap");

                String allStr = marker.getTitle();
                String[] separated = allStr.split(" &&& ") ;
                // Only the first field is used: a title beginning "3 &&& " yields selIndex 3, the
                // marker's position in FountainsData.
                int selIndex = Integer.parseInt(separated[0]);
                Intent newActivity = new Intent(getActivity(), EventDetailView.class);
                newActivity.putExtra("selIndex", selIndex);

                startActivity(newActivity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the Maps app there is no map; the "Requirement" alert is showing.
        if (m_MapView == null) {
            return;
        }
        m_MapView.onResume();

        // The placeholder fades in, and a Handler on the main thread hides it 100 ms later, while
        // initMapData redraws the pins underneath.
        mapPlaceHolder.setVisibility(View.VISIBLE);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        mapPlaceHolder.startAnimation(fadeInAnimation);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapPlaceHolder.setVisibility(View.GONE);
            }
        }, 100);

        // Pins are rebuilt on every resume, so any change to the static fountain lists since the
        // last visit shows up.
        initMapData();
    }

    @Override
    public void onPause() {
        // The placeholder is made visible before the map pauses, so it covers the map while the
        // fragment is away.
        mapPlaceHolder.setVisibility(View.VISIBLE);
        super.onPause();

        if (m_MapView != null) {
            m_MapView.onPause();
        }

        // The selected-fountain view lasts for one visit; the next resume shows all fountains
        // unless the flag is set again first.
        showMapFromDidSelList = false;
    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed before the fragment's own onDestroy runs.
        if (m_MapView != null) {
            m_MapView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (m_MapView != null) {
            m_MapView.onLowMemory();
        }
    }

    /**
     * Fits every point in listAllPoint into a box half the screen's width and height, with 50 px
     * padding. On a 1080 by 1920 display the box is 540 by 960 pixels.
     */
    private void fitOverlays() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);



        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : listAllPoint) {
            builder.include(point);
        }

        m_GMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),displayMetrics.widthPixels/2, displayMetrics.heightPixels/2,50));

    }

    /**
     * Centres on the first recorded point at street-level zoom 17; every caller reaches it with
     * exactly one point in listAllPoint.
     */
    private void zoomToNearest() {
        m_GMap.animateCamera(CameraUpdateFactory.newLatLngZoom(listAllPoint.get(0), 17));
    }

    /**
     * Takes latitude/longitude pairs in degrees; the haversine distance in kilometres.
     */
    private double distanceBetweenPoint (double startX,double startY,double endX,double endY){

        // Degree differences are converted to radians. For example, two points one degree of
        // latitude apart on the same meridian give a ≈ 7.6e-5, c ≈ 0.01745 and d ≈ 111.2 km.
        double dLat = (endX - startX) * Math.PI/180;
        double dLon = (endY - startY) * Math.PI/180;

        // Mean Earth radius in kilometres, which sets the unit of the result.
        double R = 6371;
        double a =  Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos((startX * Math.PI)/180) * Math.cos((endX * Math.PI)/180) *
                        Math.sin(dLon/2) * Math.sin(dLon/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d = R * c; //Distance in km, unrounded so that the caller compares like with like
        return d;
    }


    /**
     * Replaces all pins with the fountain at closestFountainIndex in AllAvailFountains.
     * FountainsData becomes a one-element list, so position 0 in the marker title still points to
     * that fountain.
     */
    private void removeAllItemizedOverlayAndPlaceNearestOne(int closestFountainIndex){
 //REMOVE ALL OVERAYS &place the nearest one
        m_GMap.clear();

        listAllPoint.clear();
        FountainsData = new ArrayList<FountainLocations>();

        FountainsData.add(CalendarListViewFragment.AllAvailFountains.get(closestFountainIndex));

        FountainLocations aFountain = CalendarListViewFragment.AllAvailFountains.get(closestFountainIndex);
        LatLng point = new LatLng(Double.valueOf(aFountain.getLatitude()), Double.valueOf(aFountain.getLongitude()));
        listAllPoint.add(point);
        m_GMap.addMarker(new MarkerOptions().position(point).title(0+" &&& "+aFountain.getTimeOpen()+" &&& "+aFountain.getFountainName()).snippet(aFountain.getCrossStreet()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

        m_GMap.setInfoWindowAdapter(new MapPopupBallonAdapter(getActivity().getLayoutInflater()));

        zoomToNearest();
    }

    /**
     * Brings back every available fountain once the toggle is unchecked. It clears the
     * selected-fountain flag and rebuilds FountainsData, listAllPoint and the markers in the same
     * order and title format that initMapData uses.
     */
    private void showAll(){
        showMapFromDidSelList = false;

        m_GMap.clear();

        listAllPoint.clear();

        FountainsData = new ArrayList<FountainLocations>(CalendarListViewFragment.AllAvailFountains);

        //PUT pins
        int index = 0;
        for(FountainLocations aFountain : FountainsData){
            LatLng point = new LatLng(Double.valueOf(aFountain.getLatitude()), Double.valueOf(aFountain.getLongitude()));
            listAllPoint.add(point);
            m_GMap.addMarker(new MarkerOptions().position(point).title(index+" &&& "+aFountain.getTimeOpen()+" &&& "+aFountain.getFountainName()).snippet(aFountain.getCrossStreet()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
            index++;
        }

        m_GMap.setInfoWindowAdapter(new MapPopupBallonAdapter(getActivity().getLayoutInflater()));

        if (FountainsData.size() == 1){
            zoomToNearest();
        } else {
            fitOverlays();
        }

    }

    /**
     * Any result returning to this fragment plays a slide-in-left, slide-out-right transition on
     * the host activity; request code, result code and data are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity().overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the Maps package is absent, and that
     * exception becomes false.
     */
    public boolean isGoogleMapsInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

}
