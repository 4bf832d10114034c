/*
 * Shows one progress notification under notifyId and updates it in place: the long notify_progress
 * sets the content and starts it, the short one only moves the bar, and notify_progress_ok ends
 * it. One Builder is kept and reused, so every call keeps the fields set by earlier calls. On
 * Android O and later the low-importance "download" channel is created first, since notifications
 * there need a channel.
 */
package com.telvolio.webapp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 下载进度通知
 */
public class NotifyUtil {
    private static final String CHANNEL_ID = "download";
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    private final int notifyId;

    public NotifyUtil(Context context, int notifyId) {
        this.notifyId = notifyId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second one, so each
            // instance can safely do this.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // 失败可能发生在开始通知之前，先给一个图标，否则通知无法发出
        builder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(context.getApplicationInfo().icon);
    }

    /**
     * Progress is out of 100; the flags combine into defaults, e.g. sound and lights give
     * DEFAULT_SOUND | DEFAULT_LIGHTS, and all false gives 0.
     */
    public void notify_progress(PendingIntent pendingIntent, int smallIcon, String ticker, String title, String content,
                                boolean sound, boolean vibrate, boolean lights, int progress) {
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(true)
                .setProgress(100, progress, false);
        int defaults = 0;
        if (sound) defaults |= Notification.DEFAULT_SOUND;
        if (vibrate) defaults |= Notification.DEFAULT_VIBRATE;
        if (lights) defaults |= Notification.DEFAULT_LIGHTS;
        builder.setDefaults(defaults);
        manager.notify(notifyId, builder.build());
    }

    public void notify_progress(int max, int progress, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
        manager.notify(notifyId, builder.build());
    }

    public void notify_progress_ok(String content) {
        // setProgress(0, 0, false) removes the bar, and auto-cancel lets a tap dismiss the
        // finished notification.
        builder.setContentText(content).setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }
}
