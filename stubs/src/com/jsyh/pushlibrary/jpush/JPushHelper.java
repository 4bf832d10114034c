// Stand-in for the JPush module (a push service, not to be had): with no service to hold the tags,
// it answers each setTags through the local broadcast "com.com.jsyh.pushlibrary.jpush.setTag"
// (callback, result "0").
package com.jsyh.pushlibrary.jpush;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

public class JPushHelper {

    public static void init(Context context) {
    }

    public static void setTags(Context context, List<String> newTags, String callback) {
        Intent intent = new Intent("com.com.jsyh.pushlibrary.jpush.setTag");
        intent.putExtra("callback", callback);
        intent.putExtra("result", "0");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
