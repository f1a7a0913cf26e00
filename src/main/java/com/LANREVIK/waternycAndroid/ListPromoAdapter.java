/*
 * Feeds a list of PromotionClass entries to a list view, one recycled row per entry. Each row
 * shows an icon fetched by URL through a single ImageLoader, the description and a date line. An
 * entry with no retrieve date is drawn in black as "Add <date>", and one that has a retrieve date
 * is drawn in grey as "Archived <date>". updateListView swaps in a new list and asks the view to
 * redraw.
 */
package com.LANREVIK.waternycAndroid;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.LANREVIK.lazyloadlist.ImageLoader;

import java.util.ArrayList;

public class ListPromoAdapter extends BaseAdapter{
	public  Activity context;
	public  ArrayList<PromotionClass> promotionArray;
	public  LayoutInflater inflater ;
	public ImageLoader imageLoader;
	
	public ListPromoAdapter(Activity context,ArrayList<PromotionClass> promo){
		this.context = context;
		this.promotionArray = promo;
		this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// A single loader serves all rows of this adapter.
		imageLoader=new ImageLoader(context.getApplicationContext());
	}
	
	public void updateListView(ArrayList<PromotionClass> promoData){
		// The reference is replaced rather than copied, so the adapter then reads the caller's
		// list directly.
		promotionArray=promoData;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return promotionArray.size();
	}
	
	@Override
	public Object getItem(int position) {
		return promotionArray.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay stable when the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A new row is inflated and its child views are cached in a ViewHolder tag. A recycled row
		// reuses that tag and skips the lookups.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_promocode, null);
			holder.promoLogo = (ImageView) convertView.findViewById(R.id.icon);
			holder.promoTitle = (TextView) convertView.findViewById(R.id.promoName);
			holder.promoDateRecord= (TextView) convertView.findViewById(R.id.promoDateRecord);
		
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The image is requested on every bind so that a recycled row's icon follows its current
		// position.
		imageLoader.DisplayImage(promotionArray.get(position).getIconImageURL(), holder.promoLogo);
		holder.promoTitle.setText(promotionArray.get(position).getDescription());
		
		// Both branches set text colours explicitly, because a recycled row would otherwise keep
		// the grey or black of the entry it showed before.
		if(promotionArray.get(position).getDateRetrieve() == null){
			holder.promoTitle.setTextColor(Color.BLACK);
			holder.promoDateRecord.setTextColor(Color.BLACK);
			holder.promoDateRecord.setText("Add " + promotionArray.get(position).getDateAdd());
		}else{
			holder.promoTitle.setTextColor(Color.GRAY);
			holder.promoDateRecord.setTextColor(Color.GRAY);
			holder.promoDateRecord.setText("Archived " + promotionArray.get(position).getDateRetrieve());
		
		}
		return convertView;
	}
	
	
	public static class ViewHolder {
		ImageView promoLogo;
		TextView promoTitle;
		TextView promoDateRecord;
		
	}
	
}
