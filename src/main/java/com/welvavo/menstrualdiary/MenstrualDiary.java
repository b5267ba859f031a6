/*
 * Loads stored flow records through DatabaseHelper into a shared list of Period objects and
 * derives predictions from that list. Most getters need updateHistory to have run first and throw
 * IllegalArgumentException otherwise; only getNextMenstrualDay loads the history itself. The
 * average interval feeds both the next-period date and the fertile day, and the fertile day in
 * turn feeds the fertile-window checks. Each reload also rebuilds the alarms through
 * Util.setupAlarms.
 */
package com.welvavo.menstrualdiary;

import android.content.Context;
import android.database.Cursor;

import com.norrolor.android.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MenstrualDiary {
	/**
	 * Created lazily by getInstance and shared by every caller, so a list loaded by one caller is
	 * seen by all of them.
	 */
	private static MenstrualDiary object = null;
	private static DatabaseHelper helper;

	/**
	 * Stays null until updateHistory runs; index 0 holds the most recent period and each later
	 * index an older one.
	 */
	ArrayList<Period> historyList = null;

	private MenstrualDiary() {

	}

	public static MenstrualDiary getInstance() {
		if (object == null) {
			object = new MenstrualDiary();
		}

		return object;
	}

	public Calendar getFertileDay() {
		if (historyList == null)
			throw new IllegalArgumentException(
					"updateHistory() must be called once before getHistory");

		Calendar cal = null;
		if (historyList.size() > 0) {
			Date last = historyList.get(0).getStartDate();
			cal = Calendar.getInstance();
			cal.setTime(last);
			if(getAverageInterval() < 14) {
				// average interval less than 14 days, can't calculate the fertile day
				cal = null;
			} else {
				// The fertile day is the last start plus the average interval minus 14 days, so a
				// start on the 1st with a 28-day average gives the 15th.
				cal.add(Calendar.DAY_OF_MONTH, getAverageInterval() - 14);
			}
		}

		return cal;
	}
	
	/**
	 * Returns 0 with no periods and 28 with only one period. Otherwise it blends up to the three
	 * newest intervals and stops before the oldest period, whose interval is 0. With intervals 30,
	 * 28 and 24 it takes 30, then (30+28)/2 = 29, then (29+24)/2 = 26 by integer division, so the
	 * third interval weighs only half.
	 */
	public int getAverageInterval() {
		if (historyList == null)
			throw new IllegalArgumentException(
					"updateHistory() must be called once before getHistory");

		int interval = 0;
		if (historyList.size() > 0) {
			interval = 28;//default 
			if(historyList.size() > 1){
				interval = historyList.get(0).getInterval();
				if(historyList.size() > 2){
					interval =(interval+ historyList.get(1).getInterval())/2;
				}
				if(historyList.size() > 3){
					interval =(interval + historyList.get(2).getInterval())/2;
				}
			}
		}

		return interval;
	}

	/**
	 * Get the next menstrual day
	 * @param ctx context
	 * @return next menstrual day, null if there isn't any
	 */
	public Calendar getNextMenstrualDay(Context ctx) {
			// the next period start day is the last period start date plus average interval
		Calendar cal = Calendar.getInstance();
		Date startDate = null;
		int interval = 0;
		// Unlike the other getters, this one loads the history on demand, so the exception fires
		// only if updateHistory still leaves the list null.
		if (historyList == null){
			updateHistory(ctx);
			if(historyList == null){
				throw new IllegalArgumentException(
					"updateHistory() must be called once before getHistory");
			}
		}
		if (historyList.size() > 0) {
			startDate = historyList.get(0).getStartDate();
			cal.setTime(startDate);
			interval = getAverageInterval();
		}
		if(startDate!=null){
			// The next start is the last start plus the average interval, so the 1st plus 28 days
			// gives the 29th.
			cal.add(Calendar.DAY_OF_MONTH, interval);
		}else{
			cal = null;
		}
			
		return cal;
	}
	
	public Calendar getFertilePeriodStartDay() {
		Calendar cal = getFertileDay();
		if (cal == null)
			return null;
		else {
			Calendar start = (Calendar) cal.clone();
			start.add(Calendar.DAY_OF_MONTH, -4);
			return start;
		}
	}

	public boolean withinFertilePeriod(Calendar cal) {
		boolean within = false;
		Calendar fertileDay = getFertileDay();
		if (fertileDay != null) {
			Calendar startDate = (Calendar) fertileDay.clone();
			startDate.add(Calendar.DAY_OF_MONTH, -4);

			Calendar endDate = (Calendar) fertileDay.clone();
			endDate.add(Calendar.DAY_OF_MONTH, 3);

			// Both bounds are exclusive and are compared to the millisecond, so a fertile day on
			// the 15th gives a window strictly between the 11th and the 18th at the stored time of
			// day.
			if (cal.after(startDate) && (cal.before(endDate)))
				within = true;
		}

		return within;
	}

	public ArrayList<Period> getAllHistory() {
		if (historyList == null)
			throw new IllegalArgumentException(
					"updateHistory() must be called once before getHistory");

		// Returns the shared list itself, so any change a caller makes shows up in every later
		// calculation.
		return historyList;
	}

	public Date getLastMentrualDate() {
		if (historyList == null)
			throw new IllegalArgumentException(
					"updateHistory() must be called once before getHistory");

		return historyList.size() > 0 ? historyList.get(0).getStartDate()
				: null;
	}

	public int getLastMentrualDuration() {
		if (historyList == null)
			throw new IllegalArgumentException(
					"updateHistory() must be called once before getHistory");

		return historyList.size() > 0 ? historyList.get(0).getDuration() : 0;
	}

	public void updateHistory(Context ctx) {
		helper = new DatabaseHelper(ctx);
		Cursor historyCursor = helper.getHistory();

		historyCursor.moveToFirst();

		Date cDate = null;
		Date d = null;
		Period current = null;
		int status = 0;
		boolean startNewPeriod = true;
		Calendar endCal = Calendar.getInstance(), calendar = Calendar.getInstance();
		historyList = new ArrayList<Period>();
		// The first flow row of a run becomes the period's end date and the last one its start
		// date, so rows are expected newest first. Rows with any other status are skipped and do
		// not break a run.
		while (!historyCursor.isAfterLast()) {
			// Get the date
			d = new Date(historyCursor.getLong(historyCursor
					.getColumnIndex("date")));
			calendar.setTime(d);
			// Get the flow status
			status = historyCursor.getInt(historyCursor
					.getColumnIndex("status"));

			switch (status) {
			case Constants.STATUS_SPOTTING:
			case Constants.STATUS_LIGHT:
			case Constants.STATUS_MODERATE:
			case Constants.STATUS_HEAVY:
				// Check if there's a valid data gap
				if (current != null
						&& Utils.daysBetween(calendar, endCal) > 1) {
					// There's a data gap, terminate current period and start a
					// new one
					current.setStartDate(cDate);
					historyList.add(current);
					startNewPeriod = true;
				}
				// Record menstrual day
				if (startNewPeriod) {
					current = new Period();
					current.setEndDate(d);
					startNewPeriod = false;
				}
				cDate = new Date(historyCursor.getLong(historyCursor
						.getColumnIndex("date")));
				endCal = Calendar.getInstance();
				endCal.setTime(cDate);
				// Closes the period when the final row is itself a flow day, because the loop ends
				// right after it.
				if (historyCursor.isLast()) {
					current.setStartDate(cDate);
					historyList.add(current);
				}
				break;
			default:

				break;
			}

			historyCursor.moveToNext();
		}
		// The oldest period is still open when the rows after it have no flow.
		if (current != null && current.getStartDate() == null) {
			// The null start-date check keeps a period already closed by the final-row branch from
			// being added a second time.
			current.setStartDate(cDate);
			historyList.add(current);
		}

		helper.close();
		historyCursor.close();
		// Post-process the period list

		for (int i = 0; i < historyList.size(); i++) {
			Period p = historyList.get(i);
			// Duration counts both end days, so a start on the 1st and an end on the 5th gives 4 +
			// 1 = 5 days.
			p.setDuration((int) (Utils.daysBetween(p.getStartDate(),
					p.getEndDate()) + 1));
			// The interval is the number of days from the next older period's start to this start;
			// the oldest period has nothing before it and gets 0.
			if (i != historyList.size() - 1)
				p.setInterval((int) Utils.daysBetween(
						historyList.get(i + 1).getStartDate(), p.getStartDate()));
			else
				p.setInterval(0);
		}
		// Alarms are rebuilt only after the new list and all its derived values are in place.
		Util.setupAlarms(ctx);
	}
}
