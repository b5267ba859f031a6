/*
 * Base for the app's screens. onPause stores the current time in MyApplication.mLastPause.
 * onResume shows the password dialog when more than 3 seconds have passed since then and no
 * interstitial ad was flagged; otherwise it only clears that flag. onStart and onStop open and
 * close a FlurryAgent session.
 */
package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class BaseActivity extends Activity{
	
	@Override
	protected void onResume(){
		super.onResume();
		Log.d("MOC","onResume " + this.getClass().getName() );
		MyApplication app=(MyApplication)this.getApplication();
		Log.d("MOC", "elepse time " + String.valueOf(System.currentTimeMillis()- app.mLastPause));
		// For example, a resume 1,200 ms after the last pause skips the dialog, while a resume
		// 10,000 ms after it shows the dialog.
		if(System.currentTimeMillis()- app.mLastPause > 3000L && app.mIsInterstitialAdShow!=true){
			//if elapsed time over 3 seconds and no AD is shown previously
			PasswordDialog.getInstance().showDialog(this,false);
		}
		else{
			//we are back from AD
			app.mIsInterstitialAdShow=false;
		}
	}
	

	
	@Override
	protected void onPause(){
		super.onPause();
		MyApplication app=(MyApplication)this.getApplication();
		app.mLastPause = System.currentTimeMillis();
		Log.d("MOC", "Update Last Pause = " + String.valueOf(System.currentTimeMillis()));
	}
	@Override
	protected void onStart() {
		 super.onStart();
		 FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
		 super.onStop();
		 FlurryAgent.onEndSession(this);
	}
	
}
