// Stand-in for the legacy ad SDK: the load that AdView and InterstitialAd share. It serves no ad:
// each load tells the listener, if there is one when the failure runs, that it failed with a
// network error. The failure is posted to the main thread, so it arrives after loadAd has
// returned, and a listener set right after loadAd still gets it.
package com.google.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {
	AdListener listener;

	void load(final Ad ad) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(ad, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}
}
