package com.welvavo.menstrualdiary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {
	static public int FERTILE_ALARM_CODE = 1;
	static public int PERIOD_ALARM_CODE = 2;
	
	static public String getDateString(Date item){
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());
		return sdf.format(item);
	}
	
	static public String getShortDateString(Date item){
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
		return sdf.format(item);
	}
	
	/**
	 * Counts whole calendar days, e.g. 1st 22:00 to 4th 08:00 gives 3. Returns 0 when the end is
	 * not after the start. Both arguments are changed to midnight, so pass copies.
	 */
	static public long daysBetween(Calendar cloneStartDate, Calendar cloneEndDate) {
		cloneStartDate.set(Calendar.HOUR_OF_DAY, 0);
		cloneStartDate.set(Calendar.MINUTE, 0);
		cloneStartDate.set(Calendar.SECOND, 0);
		cloneStartDate.set(Calendar.MILLISECOND, 0);
		cloneEndDate.set(Calendar.HOUR_OF_DAY, 0);
		cloneEndDate.set(Calendar.MINUTE, 0);
		cloneEndDate.set(Calendar.SECOND, 0);
		cloneEndDate.set(Calendar.MILLISECOND, 0);
		
		Calendar date = (Calendar) cloneStartDate.clone();
		long daysBetween = 0;
		while (date.before(cloneEndDate)) {
			date.add(Calendar.DAY_OF_MONTH, 1);
			daysBetween++;
		}
		return daysBetween;
	}
	
	public static void setupAlarms(Context context) {
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		MenstrualDiary diary = MenstrualDiary.getInstance();
		Calendar fertileAlarmDate = diary.getFertilePeriodStartDay();
		Intent intentFertile = new Intent(context, AlarmReceiver.class);
		intentFertile.putExtra("requestCode", FERTILE_ALARM_CODE);
		// Each alarm has its own request code, so setting one replaces only its own earlier alarm.
		// FLAG_UPDATE_CURRENT refreshes the extras.
		PendingIntent pendingIntentFertile = PendingIntent.getBroadcast(context, FERTILE_ALARM_CODE, intentFertile, PendingIntent.FLAG_UPDATE_CURRENT );
		if(fertileAlarmDate != null){
			fertileAlarmDate.set(Calendar.HOUR_OF_DAY, 9);
			fertileAlarmDate.set(Calendar.MINUTE, 0);
			fertileAlarmDate.set(Calendar.SECOND, 0);
			// Moves forward a day at a time to the first 09:00 not yet past. It is scheduled only
			// if that day is still within the fertile period; else the earlier alarm is cancelled.
			while( fertileAlarmDate.before( Calendar.getInstance() ) ){
				fertileAlarmDate.add(Calendar.DAY_OF_MONTH, 1);
			}
			if(diary.withinFertilePeriod(fertileAlarmDate)){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, fertileAlarmDate.getTimeInMillis(), pendingIntentFertile);
			}else {
				alarmMgr.cancel(pendingIntentFertile);
			}
		}else {
			alarmMgr.cancel(pendingIntentFertile);
		}
		
		Calendar nextPeriodAlarmDate = diary.getNextMenstrualDay(context);
		Intent intentPeriod = new Intent(context, AlarmReceiver.class);
		intentPeriod.putExtra("requestCode", PERIOD_ALARM_CODE);
		PendingIntent pendingIntentPeriod = PendingIntent.getBroadcast(context, PERIOD_ALARM_CODE, intentPeriod, PendingIntent.FLAG_UPDATE_CURRENT );
		if(nextPeriodAlarmDate != null){
			nextPeriodAlarmDate.set(Calendar.HOUR_OF_DAY, 9);
			nextPeriodAlarmDate.set(Calendar.MINUTE, 0);
			nextPeriodAlarmDate.set(Calendar.SECOND, 0);
			// Aims for 09:00 three days before the next period. For a period on the 20th that is
			// the 17th. At 10:00 on the 18th the loop moves it to the 19th. Once it reaches the
			// period day, no alarm is set and the earlier one is cancelled.
			nextPeriodAlarmDate.add(Calendar.DAY_OF_MONTH, -3);
			while( nextPeriodAlarmDate.before( Calendar.getInstance() ) && nextPeriodAlarmDate.before( diary.getNextMenstrualDay(context) ) ){
				nextPeriodAlarmDate.add(Calendar.DAY_OF_MONTH, 1);
			}
			if( nextPeriodAlarmDate.before( diary.getNextMenstrualDay(context) ) ){
				alarmMgr.set(AlarmManager.RTC_WAKEUP, nextPeriodAlarmDate.getTimeInMillis(), pendingIntentPeriod);
			}else {
				alarmMgr.cancel(pendingIntentPeriod);
			}
		}else {
			alarmMgr.cancel(pendingIntentPeriod);
		}
	}
}
