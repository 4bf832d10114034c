// Stand-in for the Weibo share module (a share service, not to be had): sends the share to the
// Weibo app by intent; its answer (extra "weibo_resp_code": 0 ok, 1 cancel, 2 failed) reaches
// handleWeiboResponse and goes out as the local broadcast "weibo_share_callback" (int "code").
package com.momo.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class WeiboShare {
    private final String imageUrl;
    private final String title;
    private final String content;
    private final String webData;

    public WeiboShare(String imageUrl, String title, String subject, String content, String webData, int shareWay, int modeWeb) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.webData = webData;
    }

    public void shareSina(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo").setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content + (webData == null ? "" : " " + webData));
        intent.putExtra("imageUrl", imageUrl);
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            activity.startActivity(intent);
        } catch (Exception e) {
            answer(activity, 2);
        }
    }

    public void handleWeiboResponse(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("weibo_resp_code")) {
            answer(context, intent.getIntExtra("weibo_resp_code", 2));
        }
    }

    private static void answer(Context context, int code) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("weibo_share_callback").putExtra("code", code));
    }
}
