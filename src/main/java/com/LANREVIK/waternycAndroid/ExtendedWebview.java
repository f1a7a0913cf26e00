/*
 * A WebView that shows MainActivity.agreeButton only while the page is scrolled within
 * mMinDistance pixels of the bottom of its content, and hides it otherwise. It reads content
 * height and scale from MainActivity.extendedWebview on each scroll change.
 */
package com.LANREVIK.waternycAndroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class ExtendedWebview extends WebView {

	
	/**
	 * Threshold in on-screen pixels.
	 */
	private int mMinDistance = 100;
	
	   public  ExtendedWebview (Context context, AttributeSet attrs, int defStyle)
	   {
	      super(context, attrs, defStyle);
	   }

	   public ExtendedWebview (Context context, AttributeSet attrs)
	   {
	      super(context, attrs);
	   }

	   public ExtendedWebview (Context context)
	   {
	      super(context);
	   }

	   @Override
	   protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		   
		   // Content height scaled to on-screen pixels; show the agree button near the bottom
		   int totalHeightofWebView = (int)Math.floor(MainActivity.extendedWebview .getContentHeight() * MainActivity.extendedWebview.getScale());
		   // This is the bottom edge of the visible area. For example, content of 1000 at scale
		   // 1.5 gives 1500, and a 600 px view scrolled to t=850 gives 1450, which leaves 50 ≤
		   // 100, so the button shows.
		   int currentHeight = this.getHeight() + t;
		   
		   if (totalHeightofWebView - currentHeight <=  mMinDistance) {
			   MainActivity.agreeButton.setVisibility(View.VISIBLE);
		   }else{
			   MainActivity.agreeButton.setVisibility(View.GONE);
			   
		   }
		   super.onScrollChanged(l, t, oldl, oldt);
	   }


}
