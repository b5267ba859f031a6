/*
 * Handles alarm broadcasts that carry a requestCode extra. The fertile-period code and the period
 * code each lead to a notification, but only when monitoring mode and the matching alert
 * preference are both on. Whatever the code, onReceive then calls MenstrualDiary.updateHistory,
 * the same call BootReceiver and the calendar edits make. Each notification opens
 * SplashScreenActivity and is posted with its alarm code as its ID, so both kinds can show at once
 * and each replaces only its own earlier one.
 */
package com.welvavo.menstrualdiary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;

/**
 * Posts the alarms' notifications through NotificationCompat's builder, as AgmoPushReceiver does.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MMDiary", "AlarmReceiver invoked, configuring Notification");
		// A missing extra reads as 0, which reaches the logged else branch unless one of the alarm
		// codes is itself 0.
		int requestCode = intent.getIntExtra("requestCode", 0);
		
		if (requestCode ==  Util.FERTILE_ALARM_CODE) 
		{
			createFertileNotification(context);
		} 
		else if (requestCode == Util.PERIOD_ALARM_CODE){
			createPeriodNotification(context);
		}
		else
		{
			Log.e("MMDiary", "AlarmReceiver with requestCode = " + requestCode);
		}
		
		MenstrualDiary diary = MenstrualDiary.getInstance();
		diary.updateHistory(context);
    }
	
	
	private void createFertileNotification(Context context){
		boolean monitorMode = SharedPreferencesHelper.getMonitoringMode(context);
		boolean fertileAlert = SharedPreferencesHelper.getFertileAlert(context);
		if( monitorMode && fertileAlert){	// only display when it checked
			NotificationManager manager =  (NotificationManager)       context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context,Util.FERTILE_ALARM_CODE, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			Notification myNotification = createNotification(context, "Today is estimated fertile period", contentIntent);
			manager.notify(Util.FERTILE_ALARM_CODE, myNotification);
		}
	}
	
	private void createPeriodNotification(Context context){
		boolean monitorMode = SharedPreferencesHelper.getMonitoringMode(context);
		boolean periodAlert = SharedPreferencesHelper.getNextPeriodAlert(context);
		if( monitorMode && periodAlert){	// only display when it checked
			NotificationManager manager =  (NotificationManager)       context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
			
			//get remaining days
			Calendar today = Calendar.getInstance();
			MenstrualDiary diary = MenstrualDiary.getInstance();
			Calendar nextMenstrualDay = diary.getNextMenstrualDay(context);
			// The day count from Util.daysBetween is cast to int and put into the text; a result
			// of 5 gives "Your estimated period is coming soon in 5 days".
			int remainingDay = (int) Util.daysBetween(today, nextMenstrualDay);
			String notificationText="Your estimated period is coming soon in "+remainingDay+" days";
						
			PendingIntent contentIntent = PendingIntent.getActivity(context,Util.PERIOD_ALARM_CODE, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			Notification myNotification = createNotification(context, notificationText, contentIntent);
			manager.notify(Util.PERIOD_ALARM_CODE, myNotification);
		}
	}
	
	private Notification createNotification(Context context, String text, PendingIntent contentIntent){
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher)
			  .setTicker("MM Diary")
			  .setWhen(System.currentTimeMillis())
			  .setContentTitle("MM Diary")
			  .setContentText(text)
			  .setContentIntent(contentIntent)
			  .setDefaults(Notification.DEFAULT_ALL)
			  .setAutoCancel(true)
			  .setOnlyAlertOnce(true);
		return builder.getNotification();
	}

}
