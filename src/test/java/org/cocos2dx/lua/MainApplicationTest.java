/*
 * Checks that MainApplication is the app class and starts the game-center SDK. Also checks how its
 * handler turns resultString into a toast and a Lua call to the callback id kept by addTag,
 * getTags or resetTags.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * Sets the shared result, posts the message, then idles the main looper so the handler has run
     * before the asserts.
     */
    private static void send(int what, String result) {
        MainApplication.resultString = result;
        MainApplication.handler.sendEmptyMessage(what);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String luaCalls() {
        StringBuilder calls = new StringBuilder();
        // The stub bridge logs each Lua call as "id: value" under this tag, so the collected lines
        // list the calls in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.append(item.msg).append('\n');
        }
        return calls.toString();
    }

    @Test
    public void startsTheGameCenterSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // The stub Init reports code 0 to its listener, which shows up here in the first log line
        // under Mi.
        assertEquals("Init success0", ShadowLog.getLogsForTag("Mi").get(0).msg);
    }

    @Test
    public void resultsReachTheKeptLuaCallback() {
        MainApplication.addTag("vip", 7);
        // Message 1 with "true" sends the kept id {"error":true}; with other text it sends error
        // "1" and that text as the message.
        send(1, "true");
        assertEquals("true", ShadowToast.getTextOfLatestToast());
        assertEquals("7: {\"error\":true}\n", luaCalls());

        MainApplication.getTags(8);
        send(1, "no network");
        assertEquals("no network", ShadowToast.getTextOfLatestToast());
        assertEquals("7: {\"error\":true}\n8: {\"error\":\"1\",\"message\":\"no network\"}\n", luaCalls());
    }

    @Test
    public void emptyFailureAndMessageZeroOnlyShowTheText() {
        // Message 0, and message 1 with an empty result, only show the toast; neither calls Lua.
        MainApplication.resetTags(9);
        send(0, "shown");
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
        send(1, "");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("", luaCalls());
    }
}
