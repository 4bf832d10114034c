/*
 * Two-step runtime permission flow. requestRunPermission checks each permission and either calls
 * onGranted at once or asks the system for the missing ones. The Activity must pass the system's
 * answer to requestPermissionsResult with a listener, which then calls onGranted or onDenied with
 * the refused list. The requestCode is carried through both steps so one listener can tell
 * requests apart, and openSettingActivity sends the user to the app's settings page after a
 * refusal.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.telvolio.webapp.browser.listeners.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：全部已授权时立即回调 onGranted，否则发起请求，结果交给 requestPermissionsResult
 */
public class MyPermissionUtils {

    /**
     * Only missing permissions are requested, e.g. asking for camera and storage with camera
     * already granted requests storage alone.
     */
    public void requestRunPermission(Activity activity, String[] permissions, PermissionListener listener, int requestCode) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        // Empty arrays mean the request was interrupted; neither callback fires then.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted(requestCode);
        } else {
            listener.onDenied(denied, requestCode);
        }
    }

    /**
     * 权限被拒绝时提示去设置中开启
     */
    public static void openSettingActivity(final Activity activity, String message, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage("需要您开启" + message + "权限!")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        // The requestCode comes back in onActivityResult when the user returns, so
                        // the caller can check again.
                        activity.startActivityForResult(intent, requestCode);
                    }
                }).create().show();
    }
}
