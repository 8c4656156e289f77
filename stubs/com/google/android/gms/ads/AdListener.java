// Stand-in for Google Mobile Ads' AdListener (the ads service is not rebuilt): the callbacks the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
