/*
 * Stand-in for the ad service's banner view: no ad is fetched or shown. It draws a plain grey
 * band marked "Ad" where the banner would sit, and drops every request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView; the library's AdView is a ViewGroup.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFDDDDDD);
		setTextColor(0xFF333333);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	/** No ad loads, so the listener is never called. */
	public void setAdListener(AdListener adListener) {
	}

	/** No ad service stands behind this view, so the request is dropped. */
	public void loadAd(AdRequest request) {
	}
}
