/*
 * launch sets up the activity, then hands "tester" and handler id 7 to WhoeverQuick. call sends a
 * code and message for that id and then drains the main looper, so replies posted there are logged
 * before they are read. answers returns the bridge stub's log in order, each entry stripped of its
 * "handler 7: " prefix.
 */
package warrior.evolution.fight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Plays the Lua game's side in tests: launches the game, calls WhoeverQuick and reads what reached handler 7. */
final class Lua {
	static NaivetyPatienceActivity launch() {
		NaivetyPatienceActivity activity = Robolectric.buildActivity(NaivetyPatienceActivity.class).setup().get();
		WhoeverQuick.immaterialRefectoryTenuous("tester", 7);
		return activity;
	}

	static void call(int code, String message) {
		WhoeverQuick.centrifugePatheticEquable(7, code, message);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> answers() {
		List<String> answers = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
			answers.add(item.msg.replaceFirst("^handler 7: ", ""));
		}
		return answers;
	}
}
