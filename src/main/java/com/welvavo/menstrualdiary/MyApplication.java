/*
 * Starts ACRA crash reporting at process start and holds two public fields shared by the
 * activities: an interstitial-ad flag and a last-pause time that is reset to 0.
 */
package com.welvavo.menstrualdiary;

import android.app.Application;
import android.util.Log;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "",
formUri = "https://crash-reports.example/acrareport", formUriBasicAuthLogin = "YOUR_LOGIN", formUriBasicAuthPassword = "YOUR_PASSWORD")
public class MyApplication extends Application {
	public boolean mIsInterstitialAdShow = false;
	public long mLastPause;

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d("MyApp", "Application onCreate");
		mLastPause = 0;
		initACRA();

	}

	/**
	 * Errors from starting the reporter are swallowed so that launch continues.
	 */
	private void initACRA() {
		try {
			ACRA.init(this);
		} catch (IllegalStateException e) {
		} catch (OutOfMemoryError e) {
		}
	}
}
