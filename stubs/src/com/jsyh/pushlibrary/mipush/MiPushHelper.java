// Stand-in for the MiPush module (a push service, not to be had): registers with a local id and,
// as the real service does once its network registration is done, answers a moment later (after
// the screen's first layout) on the main looper through the local broadcast
// "com.telvolio.webapp.activity.MainActivity.Mi" ("code").
package com.jsyh.pushlibrary.mipush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

public class MiPushHelper {
    public static void register(final Context context) {
        final Intent intent = new Intent("com.telvolio.webapp.activity.MainActivity.Mi");
        intent.putExtra("code", UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }, 1000);
    }
}
