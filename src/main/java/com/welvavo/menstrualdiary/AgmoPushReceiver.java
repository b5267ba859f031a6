/*
 * Turns an incoming push message into a status-bar notification that opens SplashScreenActivity.
 * onMessage reads the title from the intent extras, and also the action content as a URL when the
 * action type is the URL type. sendNotification then builds the notification and hands both
 * strings to the splash screen as the "Text" and "Url" extras.
 */
package com.welvavo.menstrualdiary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.norrolor.mobilecms.AgmoConstant;
import com.norrolor.mobilecms.pnad.GCMReceiver;

public class AgmoPushReceiver extends GCMReceiver {

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Both values default to empty strings, so a message with no title or URL still posts a
		// notification with empty text and an empty "Url" extra.
		String text = "";
		String url = "";
		String value = "";

		if (bundle.containsKey("AgmoActionType")) {
			value = bundle.getString("AgmoActionType");
			// The action type arrives as a string and is parsed to an int before it is converted
			// to the enum.
			AgmoConstant.AgmoActionType type = AgmoConstant.AgmoActionType.convert(Integer
					.valueOf(value));

			switch (type) {
			case TypeURL:
				if (bundle.containsKey("AgmoActionContent")) {
					url = bundle.getString("AgmoActionContent");
				}
				break;
			default:
				break;
			}
		}

		if (bundle.containsKey("Title")) {
			text = bundle.getString("Title");
		}

		this.sendNotification(context, text,url); // display message

	}
	
	private void sendNotification(Context context, String message, String url) {
		// Every push uses notification ID 0 and request code 0, so a new message replaces the one
		// shown before. FLAG_UPDATE_CURRENT rewrites the existing PendingIntent's extras with the
		// newest text and URL.
		int notificationID = 0;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Intent intent = new Intent(context, SplashScreenActivity.class);
		intent.putExtra("Text", message);
		intent.putExtra("Url", url);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(R.drawable.ic_launcher)
			  .setContentTitle(getResources().getString(R.string.app_full_name))
			  .setContentIntent(pendingIntent)
			  .setWhen(System.currentTimeMillis())
			  .setAutoCancel(true)
			  .setTicker(message)
			  .setContentText(message)
			  .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		Notification notification = builder.getNotification();
		mNotificationManager.notify(notificationID, notification);
	}
	
	
}
