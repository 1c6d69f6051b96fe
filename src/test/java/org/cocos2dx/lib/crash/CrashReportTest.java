/*
 * Checks the crash path under Robolectric. An exception thrown on a new thread must start
 * CrashHandler in a new task and kill the process. On the crash screen, the report button must
 * email the log. If the log task never finishes, the progress dialog must still close after a wait
 * and an alert must name the address instead. The close button must finish the screen.
 */
package org.cocos2dx.lib.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import warrior.evolution.fight.R;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	@Test
	public void uncaughtExceptionOpensTheCrashScreen() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		// join returns only after the thread has died, so the default handler has run before the
		// asserts read its effects.
		thread.join();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CrashHandler.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void reportEmailsTheLogElseSaysItFailed() {
		CrashHandler screen = Robolectric.buildActivity(CrashHandler.class).setup().get();
		assertEquals("Crash", screen.getTitle());
		assertEquals("Fight has crashed. Send a report to help fix it?", ((TextView) screen.findViewById(R.id.crashText)).getText());
		// Runs the task's background work at once on this thread. Its result is posted to the main
		// looper, which the idle() below drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		screen.findViewById(R.id.report).performClick();
		// Read before idling, while the dialog that the click opened is still the latest one.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		Intent email = shadowOf(screen).getNextStartedActivity();
		assertEquals("message/rfc822", email.getType());
		assertArrayEquals(new String[] { "author@example.com", "" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Fight 1.0.2 crash report (" + Build.MODEL + ", mod original, " + Build.FINGERPRINT + ")", email.getStringExtra(Intent.EXTRA_SUBJECT));

		// An executor that drops the task means onPostExecute never runs. The dialog is still
		// expected to be gone after three seconds of looper time.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		screen.findViewById(R.id.report).performClick();
		ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(waiting.isShowing());
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The log could not be read. Please write to author@example.com.", shadowOf(failed).getMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void closeFinishesTheScreen() {
		CrashHandler screen = Robolectric.buildActivity(CrashHandler.class).setup().get();
		screen.findViewById(R.id.close).performClick();
		assertTrue(screen.isFinishing());
	}
}
