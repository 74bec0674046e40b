/*
 * Stand-in for the ad service's listener: the callbacks that the app overrides, all empty.
 * The stand-in views never call them, since no ad loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
