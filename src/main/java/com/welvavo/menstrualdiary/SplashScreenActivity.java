/*
 * Shows a splash dialog, then opens the main diary screen after three seconds unless the launching
 * intent carries an alert. checkAlert reads the "Text" and optional "Url" extras from the start or
 * new intent and builds that alert. The timer and the alert's buttons lead to removeSplashScreen,
 * which dismisses the splash, starts MyMenstrualDiaryActivity and finishes. The dialogExist flag
 * stops the timer from leaving while an alert is open.
 */
package com.welvavo.menstrualdiary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.norrolor.android.uiwidgets.ScrollableTabActivity;
import com.norrolor.mobilecms.MobileCMS;

public class SplashScreenActivity extends ScrollableTabActivity {
	protected Dialog mSplashDialog;
	private boolean dialogExist = false; 
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileCMS.setup(this, "YOUR_MOBILECMS_APP_KEY");
		MobileCMS.registerDeviceToken(this);
		
		setContentView(R.layout.splash_screen);
		
		showSplashScreen();
		checkAlert(this.getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		checkAlert(intent);
	}
	
	private void checkAlert(Intent intent){
		Bundle bundle = intent.getExtras();
		// Without a "Text" extra no alert is built, so the timer moves on after three seconds.
		if( bundle != null && bundle.containsKey("Text") ){
			dialogExist = true;
			String text = bundle.getString("Text");
			String url = "";
			if( bundle.containsKey("Url") ) {
				url = bundle.getString("Url");
			}
			final String final_url = url;
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    		dialog.setTitle( getResources().getString(R.string.app_full_name) );
    		dialog.setMessage( text );
    		// With no "Url", a single OK continues to the main screen. With a URL, "Cancel"
    		// continues and "OK" opens the link.
    		if( url.equals("") ){
    			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int which) {
    					dialogExist = false;
    					removeSplashScreen();
    				}
    			});
    		}else{
    			dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int which) {
    					dialogExist = false;
    					removeSplashScreen();
    				}
    			});
    			dialog.setNegativeButton("OK", new DialogInterface.OnClickListener(){
    				public void onClick(DialogInterface dialog, int which) {
    					try{
    						// Opens the link elsewhere and finishes without starting the main
    						// screen. If that throws, it falls back to removeSplashScreen.
    						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(final_url)));
    						if (mSplashDialog != null) mSplashDialog.dismiss();
    						finish();
    					}catch(Exception ex){
    						removeSplashScreen();
    					}
    				}
    			});
    		}
    		dialog.show();
		}
	}
	
	/**
	* Shows the splash screen over the full Activity
	*/
	protected void showSplashScreen() {
		mSplashDialog = new Dialog(this, R.style.SplashScreen);
		mSplashDialog.setContentView(R.layout.splash_screen);
		mSplashDialog.setCancelable(false);
		mSplashDialog.show();
			
		// Set Run duration
		final Handler handler = new Handler(); 
		handler.postDelayed(new Runnable() { 
			public void run() { 
				// Skipped while an alert is open, since its buttons handle leaving, or once the
				// splash has already been removed.
				if( !dialogExist && mSplashDialog != null ){
					removeSplashScreen();
				}
			} 
		}, 3000); 
	}

	/**
	* Removes the Dialog that displays the splash screen
	*/
	protected void removeSplashScreen() {
		if (mSplashDialog != null) {
			try{
				mSplashDialog.dismiss();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// Setting the field to null makes later calls skip the dismiss, and it makes the
			// timer's check see that the splash is gone.
			mSplashDialog = null; 
			System.gc();
		}
		startActivity(new Intent(this, MyMenstrualDiaryActivity.class));
		finish();
	}
}
