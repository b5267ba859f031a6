/*
 * Landing screen of the notes tab. Two buttons open NoteActivity and AboutActivity through the
 * parent's startGroupActivity, a logo opens a web page in the browser, and a label shows the app's
 * version name. The parent is assumed to be MyMenstrualDiaryActivity; the casts fail with any
 * other parent.
 */
package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class NoteMainActivity extends BaseActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.note_main_activity);
		
		TextView titleBar = (TextView) findViewById(R.id.title);		
		titleBar.setText(getResources().getString(R.string.mmd_notes_tab));
		
		Button notesButton = (Button) findViewById(R.id.notes_btn_notes);
		// Declared final so the click listeners can reach this activity and its parent.
		final Activity activity = this;
		notesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MyMenstrualDiaryActivity)activity.getParent()).startGroupActivity(null, new Intent(activity, NoteActivity.class));
			}
		});
		
		Button aboutButton = (Button) findViewById(R.id.notes_btn_about);
		aboutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MyMenstrualDiaryActivity)activity.getParent()).startGroupActivity(null, new Intent(activity, AboutActivity.class));
			}
		});

		ImageView rightbtn = (ImageView) findViewById(R.id.companyLogo);
		rightbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
				startActivity(browserIntent);
			}	
		});
		
		TextView tv = (TextView)findViewById(R.id.versionText);
		String ver = "";
        try {
        	// The version is read from the parent's package. If the lookup fails, the label shows
        	// "Version " followed by an empty name.
        	ver = activity.getParent().getPackageManager().getPackageInfo(activity.getParent().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
        }
        
        tv.setText("Version " + ver);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // On every resume this sets the host's title to About, even though the tab's bar shows the
        // notes string.
        getParent().setTitle("About");
    }
}
