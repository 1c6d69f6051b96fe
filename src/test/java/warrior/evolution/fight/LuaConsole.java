package warrior.evolution.fight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: plays each line "code message" of the file named by -Dlua as the Lua game would, printing the log. */
@RunWith(RobolectricTestRunner.class)
public class LuaConsole {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(NaivetyPatienceActivity.class).setup().windowFocusChanged(true);
		WhoeverQuick.immaterialRefectoryTenuous("console", 1);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("lua")))) {
			String[] words = line.trim().split(" ", 2);
			WhoeverQuick.centrifugePatheticEquable(1, Integer.parseInt(words[0]), words.length > 1 ? words[1] : "");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
