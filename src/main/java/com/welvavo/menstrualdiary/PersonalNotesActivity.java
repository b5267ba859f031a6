/*
 * Lists personal notes read from DatabaseHelper and reloads them on every resume. Tapping a note
 * opens DayCalendarPageActivity for that note's date through the parent MyMenstrualDiaryActivity,
 * and onAdd does the same for the current moment. A long press asks for confirmation, then deletes
 * the note and reloads the list.
 */
package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PersonalNotesActivity extends BaseActivity {

	private Context mContext;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_notes);
		mContext = this;
		TextView titleBar = (TextView) findViewById(R.id.title);
		titleBar.setText(getResources().getString(R.string.mmd_notes_tab));
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The date is sent as epoch milliseconds under "date"; getParent must return a
				// MyMenstrualDiaryActivity, or the cast fails.
				Note item = adapter.getItem(position);
				Intent intent = new Intent(PersonalNotesActivity.this,
						DayCalendarPageActivity.class);
				intent.putExtra("date", item.date.getTimeInMillis());
				((MyMenstrualDiaryActivity) getParent()).startGroupActivity(
						null, intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(mContext)
						.setTitle(R.string.common_delete_text)
						.setMessage(R.string.personal_delete_msg)
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(R.string.common_delete_text,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int index) {
										// When the user confirms, the item is looked up by the
										// position captured at the long press.
										Note item = adapter.getItem(position);
										removeNote(item);
									}
								}).create().show();
				// Returning true consumes the long press, so no item click follows.
				return true;
			}
		});

		AdView adView = new AdView((Activity) mContext, AdSize.BANNER,
				getString(R.string.admob_ad_id));
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
	}

	public void onResume() {
		super.onResume();

		// Reloading here makes notes added or changed on the day page show up once the user
		// returns.
		updateDBArray();
	}

	/**
	 * Reads data from database then
	 * updates elements in adapter
	 */
	private void updateDBArray() {
		// Each call builds a fresh list and adapter; for an empty cursor isAfterLast is true at
		// once, so the list stays empty.
		DatabaseHelper db = new DatabaseHelper(this);
		Cursor c = db.getNotes();
		array = new ArrayList<Note>();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Calendar cal = Calendar.getInstance();
			// The date column holds epoch milliseconds, which become a Calendar in the default
			// time zone.
			cal.setTime(new Date(c.getLong(c.getColumnIndex("date"))));
			String str = c.getString(c.getColumnIndex("note"));
			Note record = new Note(cal, str);
			array.add(record);
			c.moveToNext();
		}
		c.close();
		db.close();
		adapter = new NoteAdapter(this, array);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void onAdd(View view) {
		Intent intent = new Intent(this, DayCalendarPageActivity.class);
		intent.putExtra("date", Calendar.getInstance().getTimeInMillis());
		((MyMenstrualDiaryActivity) getParent()).startGroupActivity(
				null, intent);
	}

	private void removeNote(Note item) {
		DatabaseHelper db = new DatabaseHelper(this);
		// Deletes by the note's date, then rereads everything so the list matches the database.
		db.removeNote(item.date);
		db.close();
		updateDBArray();
	}

	/**
	 * adapter and array are replaced on every updateDBArray call, while listView is set once in
	 * onCreate.
	 */
	private NoteAdapter adapter;
	private ArrayList<Note> array;
	private ListView listView;

}
