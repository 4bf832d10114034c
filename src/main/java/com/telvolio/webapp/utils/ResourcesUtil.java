/*
 * Looks up mipmap and string ids by name in the app's own package with getIdentifier, which gives
 * 0 for unknown names; a null or empty name also gives 0 without a lookup.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按名称查找资源 id，找不到为 0
 */
public class ResourcesUtil {
    public static int getMipmapId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
