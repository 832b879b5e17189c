/*
 * Stand-in for the cocos2d-x engine's Lua bridge, which calls the Lua function with the given id.
 * There is no Lua engine here, so it logs the id and the value instead.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + ": " + value);
    }
}
