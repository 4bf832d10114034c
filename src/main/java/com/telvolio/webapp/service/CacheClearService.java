/*
 * Runs as a started service that waits a configured time and compares the size of the app's cache
 * directory with a configured limit. When the limit is reached it clears application data, then
 * stops itself. onCreate builds the timer and task, onStartCommand schedules them, and onDestroy
 * cancels the timer.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.utils.Utils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CacheClearService extends Service {

    File cacheFile;
    private Timer timer;
    private TimerTask task;
    private long period;
    /**
     * Guards against scheduling the same TimerTask twice, which java.util.Timer rejects with
     * IllegalStateException.
     */
    private boolean scheduled;

    public CacheClearService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused with an exception, so the service can only be used through
        // startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cacheFile = getCacheDir();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The limit is scaled by 1024 × 1024 before comparing, so a cacheLimitSize of 50
                // becomes 52,428,800. A size exactly equal to the limit also triggers clearing.
                if (Utils.getDirectoryLength(cacheFile) >= AppConfig.getInstance(CacheClearService.this).cacheLimitSize * 1024L * 1024L) {
                    Utils.clearApplicationData(CacheClearService.this);
                }
                stopSelf();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null && task != null) {
            timer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // cacheClearTiming is multiplied by 1000 because Timer takes milliseconds, so 3600 becomes
        // 3,600,000 ms.
        period = AppConfig.getInstance(this).cacheClearTiming * 1000L;
        // A period of zero or less schedules nothing. The first check runs one full period after
        // the start, not immediately. A later start keeps the schedule already made.
        if (timer != null && task != null && period > 0L && !scheduled) {
            timer.schedule(task, period, period);
            scheduled = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
