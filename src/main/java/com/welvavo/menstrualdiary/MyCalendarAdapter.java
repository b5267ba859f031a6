/*
 * Colors each day cell of the library calendar grid by the flow status stored for that date. When
 * the ovulation setting is on, it also marks the predicted fertile day and window taken from the
 * shared MenstrualDiary. That history must already be loaded, because getFertileDay throws
 * otherwise.
 */
package com.welvavo.menstrualdiary;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrolor.android.uiwidgets.CalendarAdapter;

import java.util.Calendar;

public class MyCalendarAdapter extends CalendarAdapter {
	private Context mContext;
	private MenstrualDiary diary;

	public MyCalendarAdapter(Context context, Calendar monthCalendar) {
		super(context, monthCalendar);
		mContext = context;

		diary = MenstrualDiary.getInstance();	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		Calendar cal = (Calendar) v.getTag();
		// Cells with no date tag, and the selected cell, keep the base adapter's look.
		if (cal != null && !v.isSelected()) {
			int status = 0;
			// A database helper is opened and closed for every drawn cell to read that cell's
			// status.
			DatabaseHelper db = new DatabaseHelper(mContext);
			status = db.getStatus(cal);
			db.close();

			TextView tx = (TextView) v.findViewById(R.id.date);

			// 1 = spotting, 2 = light, 3 = moderate, 4 = heavy flow
			switch (status) {
			case Constants.STATUS_SPOTTING:
				v.setBackgroundResource(R.drawable.calendar_spotting_background);
				tx.setTextColor(Color.WHITE);
				break;
			case Constants.STATUS_LIGHT:
				v.setBackgroundResource(R.drawable.calendar_light_background);
				tx.setTextColor(Color.WHITE);
				break;
			case Constants.STATUS_MODERATE:
				v.setBackgroundResource(R.drawable.calendar_moderate_background);
				tx.setTextColor(Color.WHITE);
				break;
			case Constants.STATUS_HEAVY:
				v.setBackgroundResource(R.drawable.calendar_heavy_background);
				tx.setTextColor(Color.WHITE);
				break;
			default:

				break;
			}

			if (SharedPreferencesHelper.getShowOvulation(mContext)) {
				Calendar fertile = diary.getFertileDay();
				// Fertile marking runs after the flow coloring and replaces that background. The
				// exact fertile day gets the first style and other days in the window get the
				// second.
				if (fertile != null && isDateSame(fertile, cal))
					v.setBackgroundResource(R.drawable.calendar_fertile1_background);
				else if (diary.withinFertilePeriod(cal))
					v.setBackgroundResource(R.drawable.calendar_fertile2_background);
			}
		}

		return v;
	}
}
