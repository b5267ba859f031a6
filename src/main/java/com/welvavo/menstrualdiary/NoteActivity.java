/*
 * Shows the notes page as a local HTML asset in a WebView, chosen by the device locale, inside the
 * tabbed host activity.
 */
package com.welvavo.menstrualdiary;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;

public class NoteActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.note_activity);
		
		TextView titleBar = (TextView) findViewById(R.id.title);
		titleBar.setText(getResources().getString(R.string.mmd_notes_tab));
		
		mWebView = (WebView) findViewById(R.id.webview);
		
		// Chinese assets are split by full locale, others by language only
		if( Locale.getDefault().getLanguage().contentEquals("zh") ){
			// A zh_CN locale loads zh_CN/notes.htm, while English loads en/notes.htm.
			String url = "file:///android_asset/" + Locale.getDefault().toString() + "/notes.htm";
            mWebView.loadUrl(url);
		} else {
			String url = "file:///android_asset/" + Locale.getDefault().getLanguage() + "/notes.htm";
            mWebView.loadUrl(url);
		}
	}
	
	/**
	 * Assumes the parent is MyMenstrualDiaryActivity and switches that host to tab index 4.
	 */
	public void onBack(View view) {
    	((MyMenstrualDiaryActivity)getParent()).setCurrentTab(4);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Sets the title on the parent host rather than on this child activity.
        getParent().setTitle("Notes");
    }
}
