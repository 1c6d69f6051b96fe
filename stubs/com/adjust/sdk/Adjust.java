// Stand-in for the Adjust SDK (an ad-measurement service, not served here): it logs what it would send.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
	public static final String TAG = "Adjust";
	private static AdjustConfig config;

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
		Log.i(TAG, "started with app token " + config.appToken + " in " + config.environment);
	}

	public static void trackEvent(AdjustEvent event) {
		if (config == null) {
			Log.w(TAG, "dropped event " + event.eventToken + ": Adjust is not started");
			return;
		}
		Log.i(TAG, "tracked event " + event.eventToken + " revenue " + event.revenue + " " + event.currency);
	}
}
