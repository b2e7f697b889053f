// Stand-in for the cocos2d-x engine's Lua-Java bridge: no Lua runs here, so each call is logged
// with the Lua function id and what the Lua side would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	private static final String TAG = Cocos2dxLuaJavaBridge.class.getSimpleName();

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "call " + luaFunctionId + ": " + value);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
	}
}
