// Stand-in for Google Mobile Ads' InterstitialAd (the ads service is not rebuilt): the ad is there as soon
// as it is loaded, and showing it closes it at once, so the listener's onAdClosed runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		adListener.onAdClosed();
	}
}
