/*
 * Static hooks for the game activity: alert shows a short toast through the application instance,
 * and execute passes a string to a Lua function chosen by its id.
 */
package org.cocos2dx.lua;

import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MyActivity extends Cocos2dxActivity {

    public static void alert(String text) {
        Toast.makeText(MainApplication._instance, text, Toast.LENGTH_SHORT).show();
    }

    public static void execute(int luaFunctionId, String value) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
    }
}
