package com.LANREVIK.waternycAndroid;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * A pin's balloon. The marker title is "index &&& timeOpen &&& name" and the snippet the cross
 * street, as MapViewFragment builds them.
 */
public class MapPopupBallonAdapter implements GoogleMap.InfoWindowAdapter {

	private final LayoutInflater inflater;

	public MapPopupBallonAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// null keeps the map's own window frame around getInfoContents
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View popup = inflater.inflate(R.layout.map_popup_balloon, null);
		String[] separated = marker.getTitle().split(" &&& ");
		((TextView) popup.findViewById(R.id.balloonName)).setText(separated[2]);
		((TextView) popup.findViewById(R.id.balloonTime)).setText(separated[1]);
		((TextView) popup.findViewById(R.id.balloonStreet)).setText(marker.getSnippet());
		return popup;
	}
}
