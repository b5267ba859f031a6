/*
 * Calendar tab where the user views and sets a flow level for each day. CalendarView2 draws the
 * days through MyCalendarAdapter. A tap reads that day's status from DatabaseHelper and shows it,
 * and tapping an empty past day opens the level picker. onCalendarClick uses the Calendar it is
 * given, while openDialog and both buttons act on adapter.getSelected(). Each edit or delete
 * writes through a short-lived DatabaseHelper, calls MenstrualDiary.updateHistory, and then
 * notifies the adapter so the day marks are redrawn.
 */
package com.welvavo.menstrualdiary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrolor.android.uiwidgets.CalendarAdapter;
import com.norrolor.android.uiwidgets.CalendarView2;
import com.norrolor.android.uiwidgets.listener.OnCalendarClickListener;

import java.text.DateFormat;
import java.util.Calendar;

public class CalendarActivity extends BaseActivity {
	private CalendarView2 mView = null;
	private CalendarAdapter adapter;
	private TextView mTextView = null;
	private View mButtonBar = null;
	private Button mDeleteBtn = null;
	private Button mEditBtn = null;
	
	private Activity mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity);
		TextView titleBar = (TextView) findViewById(R.id.title);
        titleBar.setText(getResources().getString(R.string.mmd_cal_tab));
		
		Calendar today = Calendar.getInstance();		
		mContext = this;
		adapter = new MyCalendarAdapter(mContext, today);
		
		mTextView = (TextView)findViewById(R.id.status);
		mButtonBar = findViewById(R.id.calendar_button_bar);
		// The button bar stays hidden until updateTextInfo finds a recorded status for the shown
		// day.
		mButtonBar.setVisibility(View.GONE);
		
		mDeleteBtn = (Button) findViewById(R.id.calendar_button_delete);
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the selected day's status and then reads it again. The read now returns
				// STATUS_NONE, which hides the label and the button bar.
				DatabaseHelper db = new DatabaseHelper(mContext);
				db.removeStatus(adapter.getSelected());
				updateTextInfo(adapter.getSelected(), db.getStatus(adapter.getSelected()));
				db.close();
				MenstrualDiary diary = MenstrualDiary.getInstance();
				diary.updateHistory(mContext);
				adapter.notifyDataSetChanged();
			}
		});
		mEditBtn = (Button) findViewById(R.id.calendar_button_edit);
		mEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog();
			}
		});
		
		DatabaseHelper db = new DatabaseHelper(mContext);
		// Before any tap, the label shows today's status.
		updateTextInfo(today, db.getStatus(today));
		db.close();
		
		mView = (CalendarView2)findViewById(R.id.calendar);
		mView.setAdapter(adapter);
		mView.setOnCalendarClickListener(new OnCalendarClickListener() {
			
			@Override
			public void onCalendarClick(Calendar cal) {					
				int status = 0;
				DatabaseHelper db = new DatabaseHelper(mContext);
				status = db.getStatus(cal);
				db.close();
				
				updateTextInfo(cal, status);
				
				// Only days with no record that fall before the current moment open the picker.
				// Future days and days already recorded show just the label and buttons.
				if(status == Constants.STATUS_NONE && cal.before(Calendar.getInstance()))
					openDialog();
			}
		});
		
	}

	private void updateTextInfo(Calendar cal, int status){
		if (mTextView == null ){
			return;
		}
		
		
		switch ( status ){
		case Constants.STATUS_NONE:
			mTextView.setText("");
			mTextView.setVisibility(View.GONE);
			mButtonBar.setVisibility(View.GONE);
			break;
		default:
			CharSequence[] stage = getResources().getTextArray(R.array.array_mentrual_stage);
			// Status values 1 to 4 map to array indices 0 to 3; for example, STATUS_MODERATE (3)
			// shows the third item of array_mentrual_stage.
			mTextView.setText(stage[status-1]);
			mTextView.setVisibility(View.VISIBLE);
			mButtonBar.setVisibility(View.VISIBLE);
			break;
		}		
	}
	
	private void openDialog(){
		final CharSequence[] options = getResources().getTextArray(R.array.array_mentrual_stage);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(DateFormat.getDateInstance().format(adapter.getSelected().getTime()));
		dialog.setItems(options, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Picker rows 0 to 3 map to STATUS_SPOTTING through STATUS_HEAVY. Any other index
				// leaves STATUS_NONE, and nothing is written.
				int type = Constants.STATUS_NONE;
				switch(id){
				case 0:
					type = Constants.STATUS_SPOTTING;
					break;
				case 1:
					type = Constants.STATUS_LIGHT;
					break;
				case 2:
					type = Constants.STATUS_MODERATE;
					break;
				case 3:
					type = Constants.STATUS_HEAVY;
					break;
				}
				if(type != Constants.STATUS_NONE){
					
					DatabaseHelper db = new DatabaseHelper(mContext);
					// Removing the day's row before inserting makes a new pick replace the
					// existing record rather than add a second one.
					db.removeStatus(adapter.getSelected());
					db.insert(type, adapter.getSelected());
					db.close();
					
					MenstrualDiary diary = MenstrualDiary.getInstance();
					diary.updateHistory(mContext);
					
					updateTextInfo(adapter.getSelected(), type);
					
					adapter.notifyDataSetChanged();
				}
			}
		});
		dialog.setNeutralButton(android.R.string.cancel, null);
		dialog.show();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		getParent().setTitle("Calendar");
		// After the refresh, the selected day's status is read again so changes made elsewhere,
		// such as clearing history in settings, appear when the tab returns.
		mView.refresh();
		if(adapter != null){
			adapter.notifyDataSetChanged();
			DatabaseHelper db = new DatabaseHelper(mContext);
			int status = db.getStatus(adapter.getSelected());
			db.close();
			updateTextInfo(adapter.getSelected(), status);
		}
	}
}
