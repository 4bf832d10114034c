/*
 * Calls push helper classes by fully qualified name through reflection, so nothing here links to
 * them at compile time. Each public method picks a helper class and a static method with its
 * parameter types. A missing class or method, or an exception thrown inside the helper, is only
 * printed. Tag results arrive separately and are passed to the page through setJPushTagResult.
 */
package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.telvolio.webapp.browser.JavaScriptUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 推送模块（按名称加载）：极光、小米、华为；结果由本地广播送回 WebFragment
 */
public class PushComponent {
    private static final String JPUSH = "com.jsyh.pushlibrary.jpush.JPushHelper";
    private static final String MI_PUSH = "com.jsyh.pushlibrary.mipush.MiPushHelper";
    private static final String HW_PUSH = "com.jsyh.pushlibrary.hwpush.HwPushHelper";

    public static void hwInit(Activity activity) {
        invoke(HW_PUSH, "init", new Class[]{Context.class}, activity);
    }

    public static void registMiPush(Activity activity) {
        invoke(MI_PUSH, "register", new Class[]{Context.class}, activity);
    }

    public static void jpushInt(Activity activity) {
        invoke(JPUSH, "init", new Class[]{Context.class}, activity);
    }

    /**
     * 设置标签，结果以广播 "com.com.jsyh.pushlibrary.jpush.setTag" 回来
     */
    public static void setTag(Context context, List<String> tags, String callback) {
        invoke(JPUSH, "setTags", new Class[]{Context.class, List.class, String.class}, context, tags, callback);
    }

    public static void setJPushTagResult(Context context, ViewGroup browser, String callback, String result) {
        // Builds a call of the page's callback function with the result and runs it in the given
        // browser view.
        JavaScriptUtils.postJsInWebView(context, browser, JavaScriptUtils.geneciCallbackFunction(callback, result));
    }

    private static void invoke(String className, String method, Class[] types, Object... args) {
        try {
            // The null receiver requires a static method. An instance method would throw
            // NullPointerException, which is not caught, and neither is IllegalArgumentException
            // for mismatched arguments.
            Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
