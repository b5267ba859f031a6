// Stand-in for the legacy ad SDK: serves no ad. Each load tells the listener, if there is one
// when the failure runs, that it failed with a network error. The failure is posted to the main
// thread, so a listener set right after loadAd still gets it. With no ad ever loaded, show does
// nothing.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private AdListener mListener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The listener is read here, not when loadAd was called.
				AdListener listener = mListener;
				if (listener != null) {
					listener.onFailedToReceiveAd(InterstitialAd.this,
							AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}

	public void show() {
	}
}
