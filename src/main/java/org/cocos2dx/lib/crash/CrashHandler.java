/*
 * Shows a crash screen that offers to send a report. Pressing Report shows a progress dialog the
 * user cannot cancel and starts a LogTask with this activity and that dialog. If the task has not
 * finished 3 seconds later, the dialog is dismissed, the task is cancelled and an error naming the
 * author's address is shown. The static helpers read the app version and build a mail intent whose
 * subject carries app, version, device and build details.
 */
package org.cocos2dx.lib.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import warrior.evolution.fight.R;

public class CrashHandler extends Activity{
	public static final String TAG = "CrashHandler";
	/**
	 * Looks up this package's versionName; any failure, such as a missing package entry, falls
	 * back to the unknown_version string.
	 */
	static String getVersion(Context context) {
		try {
			String pkgName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(pkgName, 0);
			return info.versionName;
		} catch (Exception e) {
			return context.getString(R.string.unknown_version);
		}
	}

	/**
	 * Reads the stream line by line and puts a newline after every line, so an input with no final
	 * newline still gains one; an empty stream gives an empty string.
	 */
	public static String readAllOf(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8096);
		String read = null;
		StringBuilder sb = new StringBuilder();
		while ((read = reader.readLine()) != null) {
			sb.append(read);
			sb.append("\n");
		}
		return sb.toString();
	}
	
	
	/**
	 * Returns true only when the mail intent starts directly; if it had to fall back to the
	 * chooser, the result is false even when the chooser opened.
	 */
	static boolean tryEmailAuthor(Context context, String text) {
		Log.i("tryEmailAuthor : ", "tryEmailAuthor---------");
		final String authorEmail = context.getString(R.string.author_email);
		Intent intent = new Intent(Intent.ACTION_SEND);
		String procRead = "";
		Process process = null;
		try {
			// Reads a system property through the getprop command and destroys the process in
			// finally; any failure leaves procRead empty.
			process = Runtime.getRuntime().exec(new String[] { "getprop", "ro.modversion" });
			procRead = readAllOf(process.getInputStream()).trim();
		} catch (Exception e) {
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		// An empty property value is replaced by a fixed word so the subject never has a blank
		// slot.
		if (procRead.length() == 0) {
			procRead = "original";
		}
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { authorEmail, "" });
		// The subject pattern receives five arguments in this order: app name, version, device
		// model, the property read above and the build fingerprint.
		intent.putExtra(Intent.EXTRA_SUBJECT, MessageFormat.format(context.getString(R.string.crash_subject), context.getString(R.string.app_name),
				getVersion(context), Build.MODEL, procRead, Build.FINGERPRINT));
		intent.setType("message/rfc822");// 设置邮件发送格式 message/rfc822为邮件的MIME类型
		intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);

		boolean gmailSuccess = false;
		try {
			context.startActivity(intent);
			gmailSuccess = true;
		} catch (ActivityNotFoundException e) {
			// No activity handled the intent directly, so a chooser is tried; if that also throws,
			// the error text is shown as a toast.
			try {
				context.startActivity(Intent.createChooser(intent, null));
			} catch (Exception e2) {
				e2.printStackTrace();
				Toast.makeText(context, e2.toString(), Toast.LENGTH_LONG).show();
			}
			gmailSuccess = false;
		}
		return gmailSuccess;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.crash_title);
		setContentView(R.layout.crash_report);
		TextView text = findViewById(R.id.crashText);
		// The message pattern gets the app name as its only argument.
		text.setText(MessageFormat.format(getString(R.string.crashed), getString(R.string.app_name)));
		Button report = findViewById(R.id.report);
		Button close = findViewById(R.id.close);
		
		report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ProgressDialog progress = new ProgressDialog(CrashHandler.this);
				progress.setMessage(getString(R.string.getting_log));
				progress.setIndeterminate(true);
				progress.setCancelable(false);
				progress.show();
				// The task gets the progress dialog so it can close it when it finishes first.
				final AsyncTask<Void, Void, String> task = new LogTask(CrashHandler.this, progress).execute();
				// dismiss progress after 3s
				report.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The task finished within 3 seconds, so the timeout does nothing.
						if (task.getStatus() == AsyncTask.Status.FINISHED) {
							return;
						}
						progress.dismiss();
						// Passing true interrupts the task if it is running, and the alert tells
						// the user to contact the author address.
						task.cancel(true);
						AlertDialog.Builder builder = new AlertDialog.Builder(CrashHandler.this);
						builder.setMessage(MessageFormat.format(getString(R.string.get_log_failed), getString(R.string.author_email)))
								.setCancelable(true)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.show();

					}
				}, 3000);
			}
		});	
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
}
