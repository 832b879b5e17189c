/*
 * Application subclass that initializes the Xiaomi game SDK at start-up and keeps a static
 * reference to itself. A static Handler, bound to the Looper of the thread that loads the class,
 * turns message codes into alerts and Lua callbacks. Code 0 shows resultString, and code 1 also
 * builds a JSON result and runs the stored callback. The tag methods only log and record a Lua
 * callback id in the shared static field, so resultString and callback must be set before a
 * message is posted.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MainApplication extends Application {
    private static final String TAG = "MAIN_APPLICATION";
    public static Application _instance;
    public static MiAppInfo appInfo;

    static int callback;
    static String resultString;
    
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    MyActivity.alert(resultString);
                    break;
                case 1:
                    try {
                        JSONObject result = new JSONObject();
                        MyActivity.alert(resultString);
                        
                        // The literal "true" means success, and the error field then holds the
                        // boolean true rather than a code.
                        if(resultString.equals("true"))
                        {
                            result.put("error",true);
                            MyActivity.execute(callback,result.toString());
                        }else{
                            //操作失败
                            result.put("error","1");
                            // An empty failure string runs no callback at all, so Lua hears only
                            // about failures that carry a message.
                            if (resultString.length() > 0) {
                                result.put("message",resultString);
                                MyActivity.execute(callback,result.toString());
                            }
                        }
                        break;
                    } catch (JSONException e) {
                        MyActivity.alert("error parsing JSON");
                    }
            }
        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
        appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        // The listener only logs the init code; nothing waits on it, and _instance is set as soon
        // as Init returns.
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                Log.i("Mi","Init success" + code);
            }
            @Override
            public void onMiSplashEnd() {}
        });
        _instance = this;
    }

    /**
     * Each tag method overwrites callback, so the handler answers only the most recently
     * registered Lua callback id.
     */
    public static void addTag(String tag, int luacallback)
    {
        System.out.println("addTag:" + tag);
        callback = luacallback;

    }

    public  static void deleteTag(String tag, int luacallback)
    {
        System.out.println("deleteTag:" + tag);
        callback = luacallback;

    }

    public static void getTags(int luacallback)
    {
        callback = luacallback;

    }

    public static void resetTags(int luacallback)
    {
        System.out.println("resetTags");
        callback = luacallback;

    }

}
