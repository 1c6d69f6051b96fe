/*
 * Checks the NaivetyPatienceActivity shell: the game view placed first in its frame, immersive
 * full screen on focus, a relaunch when it is created from saved state, and how leaving ends the
 * process. ExitTrap is installed before each test and removed after it. This lets assertExits see
 * System.exit(0) as an exception instead of the JVM stopping.
 */
package warrior.evolution.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
	/** Turns System.exit into a SecurityException naming the status, so a test sees it and goes on. */
	private static final class ExitTrap extends SecurityManager {
		/**
		 * Left empty, so that only exits are refused and every other check passes.
		 */
		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	@Before
	public void trapExit() {
		System.setSecurityManager(new ExitTrap());
	}

	@After
	public void releaseExit() {
		System.setSecurityManager(null);
	}

	/**
	 * Passes only if leave reaches System.exit(0). Returning normally fails, and any other status
	 * fails the message check.
	 */
	private static void assertExits(Runnable leave) {
		try {
			leave.run();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
	}

	@Test
	public void launchShowsTheLuaGameView() {
		View view = Lua.launch().getMFrameLayout().getChildAt(0);
		assertTrue(view instanceof NaivetyPatienceActivity.LuaGLSurfaceView);
	}

	@Test
	public void focusSetsImmersiveFullScreen() {
		NaivetyPatienceActivity activity = Robolectric.buildActivity(NaivetyPatienceActivity.class).setup().windowFocusChanged(true).get();
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
				flags & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
	}

	@Test
	public void restoredLaunchRelaunchesTheApp() {
		NaivetyPatienceActivity activity = Robolectric.buildActivity(NaivetyPatienceActivity.class).create(new Bundle()).get();
		// Creating from a Bundle is expected to post work that relaunches the activity and then
		// calls System.exit(0).
		assertExits(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)));
		Intent relaunch = shadowOf(activity).getNextStartedActivity();
		assertEquals(NaivetyPatienceActivity.class.getName(), relaunch.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, relaunch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Test
	public void leavingEndsTheProcess() {
		NaivetyPatienceActivity activity = Lua.launch();
		View gameView = activity.getMFrameLayout().getChildAt(0);
		// The back key on the game view must exit. The activity's own back handling must kill the
		// process, and finish must exit yet still leave the activity marked finishing.
		assertExits(() -> gameView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertExits(activity::finish);
		assertTrue(activity.isFinishing());
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// The app is also expected to be moved to the background.
		assertEquals(activity.getPackageName(), shadowOf(am).getBackgroundPackage());
	}
}
