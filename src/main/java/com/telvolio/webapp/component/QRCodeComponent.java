/*
 * Launches optional QR-code features by class name, so the app still runs when the scanner module
 * is not packaged. open starts the scan screen for a result, and image hands an image URL to a
 * long-press helper. A missing class or failed reflection only prints a stack trace.
 */
package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class QRCodeComponent {
    public static void open(Activity activity, String callback) {
        try {
            // Only checks that the scanner module is present
            Class.forName("com.momo.zxing.activity.CaptureActivity");
            Intent intent = new Intent();
            // The callback string travels as an extra, and results return to the activity's
            // onActivityResult under request code 1000.
            intent.setClassName(activity, "com.momo.zxing.activity.CaptureActivity");
            intent.putExtra("callback", callback);
            activity.startActivityForResult(intent, 1000);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void image(Activity activity, String url) {
        try {
            Class<?> clazz = Class.forName("com.momo.zxing.utils.LongClickImage");
            Constructor<?> constructor = clazz.getDeclaredConstructor(Activity.class, String.class);
            // The new instance is not kept, so its constructor must do all the work with the
            // activity and URL.
            constructor.newInstance(activity, url);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
