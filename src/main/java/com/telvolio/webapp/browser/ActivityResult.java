/*
 * Handles results returning to MainActivity. The call continues only for request code 1300, a
 * MainActivity context and granted fine location; resultCode and data are ignored. It then picks
 * the WebFragment's system or X5 browser by Utils.isLocalWebview and has its chrome client answer
 * the stored geolocation prompt. A missing fragment ends the call.
 */
package com.telvolio.webapp.browser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.utils.Utils;

/**
 * 浏览器自己的界面返回：从设置页回来并已允许定位时，放行网页的定位请求
 */
public class ActivityResult {
    private final Context context;

    public ActivityResult(Context context) {
        this.context = context;
    }

    public void run(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1300 || !(context instanceof MainActivity)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        WebFragment fragment = ((MainActivity) context).getWebFragment();
        if (fragment == null) {
            return;
        }
        if (Utils.isLocalWebview(context)) {
            fragment.getLocalBrowser().getLocalBrowserChromeClient().setGeoPermissionsCallback();
        } else {
            fragment.getX5Browser().getX5BrowserChromeClient().setGeoPermissionsCallback();
        }
    }
}
