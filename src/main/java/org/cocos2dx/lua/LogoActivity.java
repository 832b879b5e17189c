/*
 * Shows a static logo screen with the system bars hidden, then moves on to AppActivity. Below
 * Android M it goes on at once. From M on it builds a PermissionHelper over this activity, asks it
 * to request permissions, and hands the system's permission result back to that helper.
 * requestPermissionsSuccess starts AppActivity, while requestPermissionsFail shows a dialog that
 * explains each denied permission in Chinese. The back key is swallowed for the whole screen.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.wygame.Plane.mi.R;

public class LogoActivity extends Activity {
    private ImageView logoImageView = null;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.static_logo);
        
        hideBottomUIMenu();

        // Runtime permissions exist only from API 23 (M), so older devices skip the request
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }else{
            Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);
            finish();
            // Runs after finish so that neither screen plays a visible transition: the entering
            // one gets no animation (0) and the leaving one gets anim_none.
            overridePendingTransition(0, R.anim.anim_none);
        }
    }
    // 权限处理
    private String[] mPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void checkPermissions() {
        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissions();
    }

    public int getPermissionsRequestCode() {
        return 0;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public void requestPermissionsSuccess() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, R.anim.anim_none);
    }

    public void requestPermissionsFail() {
        StringBuilder sb = new StringBuilder();
        // mPermissions is overwritten with only the denied entries, so any later call works on
        // this narrowed list; a permission with no matching branch adds no text to the dialog.
        mPermissions = PermissionUtil.getDeniedPermissions(this, mPermissions);
        for (String permission : mPermissions) {
            if (permission.equals(Manifest.permission.CAMERA)){
                sb.append("相机权限(用于拍照，视频聊天);\n");
            }else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                sb.append("位置权限(读取手机位置，判断手机是否在常用登录地区，防止被盗号);\n");
            }else if (permission.equals(Manifest.permission.RECORD_AUDIO)){
                sb.append("麦克风权限(用于发语音，语音聊天);\n");
            }else if (permission.equals(Manifest.permission.READ_PHONE_STATE )){
                sb.append("手机状态(读取手机识别码，用于防止被盗号);\n");
            }else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                sb.append("存储,读取权限(用于游戏更新，缓存数据);\n");
            }
        }
        PermissionUtil.PermissionDialog(this, "程序运行需要如下权限：\n" + sb.toString() + "请在应用权限管理进行设置！");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The default handling runs only when the helper returns false.
        if (!permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("NewApi") protected void hideBottomUIMenu() {
        // Immersive sticky needs KITKAT, so versions above HONEYCOMB and below KITKAT only hide
        // the bars; HONEYCOMB and older get no change.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the user cannot leave the logo or permission step this
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
