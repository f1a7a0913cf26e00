/*
 * Feeds a list of FountainLocations to a list view, using recycled rows that each show a fixed
 * logo, the fountain's name and its cross street. Each row's child views are cached in a
 * ViewHolder tag, so only a new row pays for inflation and lookups. updateListView replaces the
 * backing list and asks the view to redraw.
 */
package com.LANREVIK.waternycAndroid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter{
	public  Activity context;
	public  ArrayList<FountainLocations> fountainsArray;
	public  LayoutInflater inflater ;
	
	public ListViewAdapter(Activity context, ArrayList<FountainLocations> fountains){
		this.context = context;
		this.fountainsArray = fountains;
		this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, and notifyDataSetChanged makes the view query
	 * the counts and rows again.
	 */
	public void updateListView(ArrayList<FountainLocations> fountainsData){
		fountainsArray=fountainsData;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return fountainsArray.size();
	}
	
	@Override
	public Object getItem(int position) {
		return fountainsArray.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across updates.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A null convertView means no row is available to recycle, so one is inflated and its
		// holder attached.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_textview, null);
			holder.imgViewLogo = (ImageView) convertView.findViewById(R.id.imgDot);
			holder.imgViewArrow= (ImageView) convertView.findViewById(R.id.imgArrow);
			holder.txtViewTitle = (TextView) convertView.findViewById(R.id.eventName);
			holder.txtViewDescription = (TextView) convertView.findViewById(R.id.eventLocation);
		
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The logo is set again on every bind, whether the row is new or recycled.
		holder.imgViewLogo.setImageResource(R.drawable.logo_in_list);

		holder.txtViewTitle.setText(fountainsArray.get(position).getFountainName());
		// The cross street is shown as stored, so a null or empty value leaves the line blank
		// here, unlike the detail screen, which shows "Unavailable".
		holder.txtViewDescription.setText(fountainsArray.get(position).getCrossStreet());
		return convertView;
	}
	
	
	public static class ViewHolder {
		
		ImageView imgViewLogo;
		ImageView imgViewArrow;
		TextView txtViewTitle;
		TextView txtViewDescription;
		
		
	}

	
	
	
	
}
