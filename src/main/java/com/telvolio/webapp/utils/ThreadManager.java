/*
 * Lazily creates one Handler on the main Looper; synchronized so concurrent first calls get the
 * same instance.
 */
package com.telvolio.webapp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class ThreadManager {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
