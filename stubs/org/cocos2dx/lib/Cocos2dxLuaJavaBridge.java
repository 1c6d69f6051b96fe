// Stand-in for the Lua side of the Cocos2d-x bridge: what Java sends to a Lua function is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "handler " + luaFunctionId + ": " + value);
	}
}
