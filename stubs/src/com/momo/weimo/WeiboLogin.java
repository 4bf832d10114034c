// Stand-in for the Weibo sign-in module (a sign-in service, not to be had): asks the Weibo app for
// authorisation (request 32973); its result extras "uid", "access_token", "refresh_token" go out as
// the local broadcast "weibo_login_callback" (token, uid, refreshToken).
package com.momo.weimo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

public class WeiboLogin {
    private static final int REQUEST_AUTH = 32973;
    private Activity activity;

    public void login(Activity activity, String session) {
        this.activity = activity;
        Intent intent = new Intent("com.sina.weibo.action.AUTH").setPackage("com.sina.weibo");
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            activity.startActivityForResult(intent, REQUEST_AUTH);
        } catch (Exception e) {
            Toast.makeText(activity, "请先安装微博", Toast.LENGTH_SHORT).show();
        }
    }

    public void loginResultListener(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTH || resultCode != Activity.RESULT_OK || data == null || activity == null) {
            return;
        }
        Intent result = new Intent("weibo_login_callback");
        result.putExtra("token", data.getStringExtra("access_token"));
        result.putExtra("uid", data.getStringExtra("uid"));
        result.putExtra("refreshToken", data.getStringExtra("refresh_token"));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(result);
    }
}
