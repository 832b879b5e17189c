package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Starts the app as Android would, for the README's start command (not named like a test, so the
 * suite leaves it out): the application from the manifest and its SDK init, then its launcher,
 * whose permission request is answered as a player tapping Allow would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Game-center SDK: " + ShadowLog.getLogsForTag("Mi").get(0).msg);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        System.out.println("Permissions asked: " + Arrays.toString(request.requestedPermissions));

        shadowOf(app).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        System.out.println("Allowed; splash finishing: " + splash.isFinishing());

        Activity game = open(shadowOf(splash).getNextStartedActivity());
        System.out.println(game.getClass().getSimpleName() + " opened");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("Opening " + name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }
}
