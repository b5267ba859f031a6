// Stand-in for the push SDK's GCM receiver: there is no push server or GCM here. A push is an
// intent that starts this service; each intent it is started with is handed to onMessage, and
// the service then stops itself for that start.
package com.norrolor.mobilecms.pnad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GCMReceiver extends Service {

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			onMessage(this, intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
