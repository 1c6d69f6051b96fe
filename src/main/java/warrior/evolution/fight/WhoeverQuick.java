/*
 * Bridges Lua and Java. Lua calls centrifugePatheticEquable with a code and a message, and
 * routeCall dispatches on the code by comparing it with integer resources: billing calls go to the
 * current activity, others go to analytics or a web page. Results go back through kioskBreakfast
 * to the Lua function stored by immaterialRefectoryTenuous. Messages sent before that registration
 * use a handler of zero.
 */
package warrior.evolution.fight;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.chivalry.ssty.FavourFinesseApplication;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class WhoeverQuick {
    private static int luaHandler;

	public static void centrifugePatheticEquable(int funcHandler, int funcCode, String message) {
        // The first argument is not passed on; only the code and the message reach routeCall.
        routeCall(funcCode, message);
	}

	// 必须要先调用这个函数,lua脚本才能收到消息
	public static void immaterialRefectoryTenuous(String openid, int handler) {
		luaHandler = handler;
	}

	public static void infantileCardboard(String message) {
		// The first field must be "0". Two fields track the event token in field two. Three or
		// more parse field three as JSON and take af_revenue as a USD revenue, so
		// "0|abc|{"af_revenue":"0.99"}" tracks event abc with 0.99 USD.
		String[] arr = message.split("\\|");
		if (arr[0].equals("0")) {
			if (arr.length == 2) {
				Adjust.trackEvent(new AdjustEvent(arr[1]));
			} else if (arr.length > 2) {
				try {
					final AdjustEvent adjustEvent = new AdjustEvent(arr[1]);
					JSONObject jsonObject = new JSONObject(arr[2]);
					double price = Double.valueOf(jsonObject.getString("af_revenue"));
					adjustEvent.setRevenue(price, "USD");
					Adjust.trackEvent(adjustEvent);
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
				}
			}
		}
	}

	public static void kioskBreakfast(int funcCode, String message, int flag) {
		if (message == null) {
			message = "";
		}
		// For example, code 7, message "x" and flag 0 give "7|||x|||0", and a null message gives
		// "7||||||0". The triple bar keeps single-bar messages such as "id|json" whole.
		message = "" + funcCode + "|||" + message + "|||" + flag;
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandler, message);
	}
	private static void routeCall(int funcCode, String message) {
        // Each branch reads the resource value again. The billing branches cast the current
        // activity, so it must be a NaivetyPatienceActivity.
        if (funcCode == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.buyProduct)) {
            ((NaivetyPatienceActivity) Cocos2dxHelper.getActivity()).buyProduct(message);
        }else if (funcCode == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.initBilling)) {
            ((NaivetyPatienceActivity) Cocos2dxHelper.getActivity()).initBilling();
        }else if (funcCode == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.forgetPurchase)) {
            ((NaivetyPatienceActivity) Cocos2dxHelper.getActivity()).forgetPurchase(message);
        }else if (funcCode == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.startAdjust)){
			FavourFinesseApplication.startAdjust(message);
		}else if (funcCode == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.openWebPage) || funcCode == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.openUrl)) {
            WebPage.open(message);
        }else if (funcCode == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.trackEvent)) {
            infantileCardboard(message);
        } else {
            // An unmatched code is sent straight back to Lua with its message and flag 0.
            WhoeverQuick.kioskBreakfast(funcCode, message, 0);
        }
	}
}
