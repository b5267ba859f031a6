// Stand-in for the push SDK: there is no push server here, so setup and device registration do
// nothing. Pushes reach the app only as intents that start its GCMReceiver service.
package com.norrolor.mobilecms;

import android.content.Context;

public class MobileCMS {
	public static void setup(Context context, String appKey) {
	}

	public static void registerDeviceToken(Context context) {
	}
}
