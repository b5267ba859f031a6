/*
 * Shows a localized about page inside a tab of MyMenstrualDiaryActivity. onCreate loads an HTML
 * asset chosen by the device language into the WebView. onResume sets the parent's title, and
 * onBack switches the parent to tab index 4.
 */
package com.welvavo.menstrualdiary;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;

public class AboutActivity extends BaseActivity{
	private WebView mWebView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_activity);
		TextView titleBar = (TextView) findViewById(R.id.title);
        titleBar.setText(getResources().getString(R.string.about));
		mWebView = (WebView)findViewById(R.id.webview);
		String currentLanguage=Locale.getDefault().getLanguage();
		String url="file:///android_asset/" + currentLanguage + "/about.htm";
		mWebView.loadUrl(url);
	}
	
	public void onBack(View v){
		MyMenstrualDiaryActivity parentActivity = (MyMenstrualDiaryActivity) getParent();
		parentActivity.setCurrentTab(4);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		getParent().setTitle(R.string.settings_about);
	}

}
