/*
 * Sends uncaught exceptions to a crash screen. The default handler logs the exception, starts
 * CrashHandler in a new, cleared task and then kills the process. onCreate keeps the instance in a
 * static field, and startAdjust uses it as its context, so startAdjust works only after onCreate.
 */
package org.chivalry.ssty;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import org.cocos2dx.lib.crash.CrashHandler;

public class FavourFinesseApplication extends Application {
	private static Application app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				Log.e(CrashHandler.TAG, "uncaught exception in " + thread.getName(), throwable);
				Intent intent = new Intent(app, CrashHandler.class);
				// NEW_TASK is needed because the activity is started from an application context,
				// not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				app.startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	public static void startAdjust(String appToken) {
		Adjust.onCreate(new AdjustConfig(app, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION));
	}
}
