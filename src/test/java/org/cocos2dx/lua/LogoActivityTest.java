/*
 * Drives LogoActivity through its permission request. Granting all four permissions, or having
 * them already, must open AppActivity and finish the splash. Denying one must show a settings
 * dialog naming only that permission. A result with another request code, or a back press, must
 * leave the splash open.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.wygame.Plane.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    /**
     * The four permissions the splash must request, in this order; the first test compares the
     * requested array with this one element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * setup runs create, start and resume, so the request is already made when this returns.
     */
    private static LogoActivity start() {
        return Robolectric.buildActivity(LogoActivity.class).setup().get();
    }

    /**
     * Grants in the shadow application, so later checkSelfPermission calls see these permissions
     * as granted.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void assertOpensGame(LogoActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The splash must also close with the anim_none exit transition.
        assertEquals(R.anim.anim_none, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void grantingAllOpensTheGame() {
        LogoActivity activity = start();
        assertEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        grant(PERMISSIONS);
        // Code 0 is taken as the splash's own request code; the last test sends 1 to check that
        // other codes are passed over.
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[] {GRANTED, GRANTED, GRANTED, GRANTED});
        assertOpensGame(activity);
    }

    @Test
    public void alreadyGrantedOpensTheGameWithoutAsking() {
        grant(PERMISSIONS);
        LogoActivity activity = start();
        // No request is recorded when nothing is denied, and the game opens at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertOpensGame(activity);
    }

    @Test
    public void denyingOneListsItInASettingsDialog() {
        LogoActivity activity = start();
        // Keeps the shadow's grants in step with the result array below, where only RECORD_AUDIO
        // is denied.
        grant(PERMISSIONS[0], PERMISSIONS[2], PERMISSIONS[3]);
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[] {GRANTED, DENIED, GRANTED, GRANTED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains("麦克风权限"));
        // Only the microphone entry may appear; the location, phone state and storage entries must
        // be absent.
        assertFalse(message.contains("位置权限") || message.contains("手机状态") || message.contains("存储"));
        // A denial leaves the splash open behind the dialog.
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work from the click runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void otherRequestCodeAndBackLeaveTheSplashOpen() {
        LogoActivity activity = start();
        // With a code other than the splash's, even four denials produce no dialog.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] {DENIED, DENIED, DENIED, DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // onKeyDown returns true for back, consuming it, and the splash does not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }
}
