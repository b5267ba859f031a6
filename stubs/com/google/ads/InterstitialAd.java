// Stand-in for the legacy ad SDK: serves no ad. Each load fails with a network error (see
// AdLoader), and with no ad ever loaded, show does nothing.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private final AdLoader mLoader = new AdLoader();

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mLoader.listener = listener;
	}

	public void loadAd(AdRequest request) {
		mLoader.load(this);
	}

	public void show() {
	}
}
