/*
 * Reports whether a URL contains any non-empty entry of AppConfig's filter list, lowercasing each
 * entry first. An empty URL or a null list counts as no match. Example: entry "AdHost" matches a
 * URL containing "adhost".
 */
package com.telvolio.webapp.browser;

import android.content.Context;
import android.text.TextUtils;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.db.model.IpModel;

import java.util.List;

/**
 * 广告过滤：地址含过滤表中的一项即拦截
 */
public class ADFilterTool {
    public static boolean hasAd(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<IpModel> filterIps = AppConfig.getInstance(context).getFilterIps();
        if (filterIps == null) {
            return false;
        }
        for (IpModel ip : filterIps) {
            String entry = ip.getIp();
            if (!TextUtils.isEmpty(entry) && url.contains(entry.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
