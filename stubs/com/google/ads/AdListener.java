// Stand-in for the legacy ad SDK: serves no ad, so of these callbacks only onFailedToReceiveAd
// is ever called, with a network error.
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
