/*
 * Checks what Lua codes do after launch. Code 4 starts Adjust with an app token, code 7 tracks
 * events given as "kind|token|json", and codes 5 and 6 open web pages over the game. Any other
 * code is echoed back to the registered handler. adjustLog reads the Adjust stub's log entries
 * back in order.
 */
package warrior.evolution.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Adjust stub keeps its config in a static field, and adjust1 needs Adjust not yet started.
 * Name order makes adjust1 run before adjust2 starts it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LuaJobsTest {
	private static List<String> adjustLog() {
		List<String> log = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Adjust.TAG)) {
			log.add(item.msg);
		}
		return log;
	}

	@Test
	public void adjust1StartsOnlyFromLua() {
		Lua.launch();
		Lua.call(7, "0|early");
		Lua.call(4, "app42");
		// The early event is dropped rather than queued, and launching alone does not start
		// Adjust.
		assertEquals(Arrays.asList("dropped event early: Adjust is not started", "started with app token app42 in production"), adjustLog());
	}

	@Test
	public void adjust2TracksEventsWithRevenue() {
		Lua.launch();
		Lua.call(4, "app42");
		Lua.call(7, "0|abc123");
		Lua.call(7, "0|rev456|{\"af_revenue\":\"1.99\"}");
		// A third field that is not JSON leaves no Adjust entry, and neither does a first field
		// other than 0.
		Lua.call(7, "0|bad|not json");
		Lua.call(7, "1|other");
		// With no JSON, no revenue is set and the stub logs null twice. An af_revenue of "1.99" is
		// sent as 1.99 USD.
		assertEquals(Arrays.asList("started with app token app42 in production", "tracked event abc123 revenue null null",
				"tracked event rev456 revenue 1.99 USD"), adjustLog());
	}

	@Test
	public void unknownCodeReachesRegisteredHandler() {
		Lua.launch();
		Lua.call(42, "hello");
		// The echo joins the code, the message and 0 with "|||".
		assertEquals(Arrays.asList("42|||hello|||0"), Lua.answers());
	}

	@Test
	public void webPagesLayOverTheGameAndCloseOnTheirOwnButton() {
		FrameLayout frame = Lua.launch().getMFrameLayout();
		Lua.call(5, "https://example.com/a");
		Lua.call(6, "https://example.com/b");
		assertEquals(3, frame.getChildCount());
		WebView first = frame.getChildAt(1).findViewById(R.id.webView);
		assertEquals("https://example.com/a", shadowOf(first).getLastLoadedUrl());
		assertTrue(first.getSettings().getJavaScriptEnabled() && first.getSettings().supportZoom());
		frame.getChildAt(1).findViewById(R.id.close).performClick();
		WebView second = frame.getChildAt(1).findViewById(R.id.webView);
		assertEquals("https://example.com/b", shadowOf(second).getLastLoadedUrl());
		frame.getChildAt(1).findViewById(R.id.close).performClick();
		assertEquals(1, frame.getChildCount());
	}
}
