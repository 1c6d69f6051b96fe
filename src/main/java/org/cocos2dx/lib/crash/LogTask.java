/*
 * Dumps the device log off the main thread for a crash report. "logcat -d" prints the buffered log
 * and exits, and its output (or null on any failure) goes to CrashHandler.tryEmailAuthor once the
 * progress dialog has closed on the main thread.
 */
package org.cocos2dx.lib.crash;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public class LogTask extends AsyncTask<Void, Void, String> {
	private final Activity activity;
	private final ProgressDialog progress;

	public LogTask(Activity activity, ProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	protected String doInBackground(Void... params) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
			return CrashHandler.readAllOf(process.getInputStream());
		} catch (Exception e) {
			return null;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	@Override
	protected void onPostExecute(String log) {
		progress.dismiss();
		CrashHandler.tryEmailAuthor(activity, log);
	}
}
