// Stand-in for the Cocos2d-x engine's helper: the running activity and its saved strings.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

/**
 * init only stores the activity; the engine's init also prepares sound.
 */
public class Cocos2dxHelper {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static String getStringForKey(String key, String defaultValue) {
		return sActivity.getSharedPreferences("Cocos2dxHelper", Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void setStringForKey(String key, String value) {
		sActivity.getSharedPreferences("Cocos2dxHelper", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
