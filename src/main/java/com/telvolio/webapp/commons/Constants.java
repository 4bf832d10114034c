/*
 * Mutable static fields holding values shared across the app for the life of the process. None are
 * final, so any code can overwrite them. NetCallBackMethod, AUDIO_SWITCH and controlQRCodeResult
 * start with values, and the other strings start null.
 */
package com.telvolio.webapp.commons;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局共享的状态
 */
public class Constants {
    public static String CACHE_PATH;

    // 网页要求长期保持的设置
    public static String IS_LONG_STATE;
    public static String IS_LONG_NAV_ALPHA;
    public static String IS_LONG_TAB_ALPHA;
    public static String IS_LONG_LEFT_BUTTON_FUNCTION;
    public static String IS_LONG_RIGHT_BUTTON_FUNCTION;
    public static String IS_LONG_LEFT_BUTTON_IMG;
    public static String IS_LONG_RIGHT_BUTTON_IMG;

    public static String NetCallBackMethod = "";
    public static String AUDIO_SWITCH = "";

    public static String js_data;
    public static String js_callback;
    public static String controlQRCodeResult = "0";

    public static String addContactData;
    public static String addContactCallBack;
    public static String allContactCallBack;
    public static String singleContactCallBack;

    // 1: 原生扫码处理结果
    public static int QRCODE_TYPE = 1;

    public static Object object;

    /**
     * Starts empty, and entries stay for the whole process until something removes them.
     */
    public static Map<String, String> replaceMap = new HashMap<>();
}
