/*
 * When the broadcast arrives, recomputes the diary's history through MenstrualDiary.updateHistory,
 * the same call AlarmReceiver makes after each alarm.
 */
package com.welvavo.menstrualdiary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("MMDiary", "BootReceiver invoked, configuring AlarmManager");
		MenstrualDiary diary = MenstrualDiary.getInstance();
		diary.updateHistory(context);
	}

}
