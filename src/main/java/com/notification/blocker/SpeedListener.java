/*
 * Ad listener that keeps the context it is given but does nothing on ad load, load failure, open,
 * close or leaving the application.
 */
package com.notification.blocker;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class SpeedListener extends AdListener {
	private Context mContext;

	public SpeedListener(Context context) {
		super();
		mContext = context;
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
	}

}
