/*
 * Stand-in for the game-center SDK (sign-in and payment), which is not rebuilt here. Init reports
 * a finished init, with no messages and code 0, to the listener. It signs nobody in and takes no
 * payment.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;

public class MiCommplatform {
    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }
}
