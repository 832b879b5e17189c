package org.cocos2dx.lua;

import android.content.pm.PackageManager;

/**
 * Runs LogoActivity's runtime permission request and reports its outcome back to the activity.
 */
public class PermissionHelper {
    private LogoActivity activity;

    public PermissionHelper(LogoActivity activity) {
        this.activity = activity;
    }

    public void requestPermissions() {
        String[] denied = PermissionUtil.getDeniedPermissions(activity, activity.getPermissions());
        if (denied.length == 0) {
            activity.requestPermissionsSuccess();
        } else {
            activity.requestPermissions(denied, activity.getPermissionsRequestCode());
        }
    }

    /**
     * Returns false for another request code, leaving that result to the caller.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != activity.getPermissionsRequestCode()) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissionsFail();
                return true;
            }
        }
        activity.requestPermissionsSuccess();
        return true;
    }
}
