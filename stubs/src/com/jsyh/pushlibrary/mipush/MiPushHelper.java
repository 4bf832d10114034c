// Stand-in for the MiPush module (a push service, not to be had): registers with a local id and
// answers through the local broadcast "com.telvolio.webapp.activity.MainActivity.Mi" ("code").
package com.jsyh.pushlibrary.mipush;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

public class MiPushHelper {
    public static void register(Context context) {
        Intent intent = new Intent("com.telvolio.webapp.activity.MainActivity.Mi");
        intent.putExtra("code", UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
