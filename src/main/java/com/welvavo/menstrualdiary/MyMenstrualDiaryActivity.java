package com.welvavo.menstrualdiary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.norrolor.android.uiwidgets.ScrollableTabActivity;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

/**
 * Hosts five tabs in the order they are added. Tab checks compare against that order, with the
 * calendar at 1.
 */
public class MyMenstrualDiaryActivity extends ScrollableTabActivity {
	/**
	 * Stays -1 until the first tab selection.
	 */
	private int currentTab = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String homeStr = getString(R.string.mmd_home_tab);
		String calStr = getString(R.string.mmd_cal_tab);
		String histStr = getString(R.string.mmd_history_tab);
		String noteStr = getString(R.string.mmd_notes_tab);
		String settingsStr = getString(R.string.mmd_settings_tab);

		addTab(homeStr, R.drawable.ic_tab_home, 0, 7,
				new Intent(MyMenstrualDiaryActivity.this, HomeActivity.class));

		addTab(calStr, R.drawable.ic_tab_calendar, 0, 7, new Intent(
				MyMenstrualDiaryActivity.this, CalendarActivity.class));

		addTab(histStr, R.drawable.ic_tab_history, 0, 7,
				new Intent(MyMenstrualDiaryActivity.this,
						HistoryActivity.class));
		
		addTab(noteStr, R.drawable.ic_tab_about, 0, 7, new Intent(
				MyMenstrualDiaryActivity.this, PersonalNotesActivity.class));

		addTab(settingsStr, R.drawable.ic_tab_settings, 0, 7,
				new Intent(MyMenstrualDiaryActivity.this,
						SettingsActivity3.class));

		commit();

	}

	public static void setBypassPasswordEntry(boolean bypass) {
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Any result other than RESULT_OK from a launched activity closes the app; requestCode is not
	 * checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			// Close the application
			finish();
		}
	}

	/**
	 * The flag is cleared on every request and set to true only when a shown interstitial is
	 * dismissed. The ad is shown as soon as it arrives.
	 */
	public void showAds() {
		final MyApplication app = (MyApplication) getApplication();
		app.mIsInterstitialAdShow = false;
		final InterstitialAd interstitial = new InterstitialAd(this,
				getString(R.string.admob_ad_id));
		AdRequest request = new AdRequest();
		interstitial.loadAd(request);
		interstitial.setAdListener(new AdListener() {

			public void onReceiveAd(Ad arg0) {
				app.mIsInterstitialAdShow = false;
				interstitial.show();
			}

			// Called when an ad request failed. Normally this happens because
			// no
			// ad is being currently available.
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				app.mIsInterstitialAdShow = false;
			}

			// Called when an Activity is created in front of the app (e.g. an
			// interstitial is shown, or an ad is clicked and launches a new
			// Activity)
			public void onPresentScreen(Ad ad) {
				app.mIsInterstitialAdShow = false;
			}

			// Called when a user leaves the app from an ad's
			// Intent.ACTION_VIEW
			public void onLeaveApplication(Ad ad) {
				app.mIsInterstitialAdShow = false;
			}

			// Called when the full-screen ad is dismissed
			public void onDismissScreen(Ad ad) {
				app.mIsInterstitialAdShow = true;
			}

		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		super.onCheckedChanged(group, checkedId);

		// A checkedId of -1 means the group was cleared, so the remembered tab is left unchanged.
		if (checkedId != -1) {
			// Show an ad when leaving the calendar tab
			if (currentTab == 1 && checkedId != 1) {
				showAds();
			}
			currentTab = checkedId;
		}

	}

}
