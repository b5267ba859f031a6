// Stand-in for the legacy ad SDK: serves no ad. The view stays empty, and each load tells the
// listener, if there is one when the failure runs, that it failed with a network error. The
// failure is posted to the main thread, so it arrives after loadAd has returned.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener mListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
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
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}
}
