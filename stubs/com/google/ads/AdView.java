// Stand-in for the legacy ad SDK: serves no ad. The view stays empty and takes no height, and each
// load fails with a network error (see AdLoader).
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private final AdLoader mLoader = new AdLoader();

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	public void setAdListener(AdListener listener) {
		mLoader.listener = listener;
	}

	public void loadAd(AdRequest request) {
		mLoader.load(this);
	}

	/** Drops the listener, so a load still under way tells no one. */
	public void destroy() {
		mLoader.listener = null;
	}
}
