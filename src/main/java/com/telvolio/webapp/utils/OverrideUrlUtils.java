/*
 * Static handlers for page requests: system share sheet, cache clearing, QR scanning, push tags,
 * payment and login. The page callback names are stored in shared static fields (qqShareCB,
 * AppConfig.qrCallback, MainActivity.jsCallbackMethod) before each action starts, so a newer
 * request overwrites an older one. Methods that start activities or dialogs expect an Activity
 * context, and several cast to one.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.dialog.ClearCacheDialog;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 网页请求的分享、清缓存、扫码、推送标签、支付、登录
 */
public class OverrideUrlUtils {
    // 分享结果回调的网页方法
    public static String qqShareCB;

    /**
     * 没有指定平台时打开系统分享面板
     */
    public static void share(Context context, ShareItem item, int type) {
        // Stored before the share starts, so a second share replaces the first callback.
        qqShareCB = item.callbackMethod;
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(item.content)) {
            text.append(item.content);
        }
        if (!TextUtils.isEmpty(item.targetUrl)) {
            // Content and link are joined with a newline only when both are present, e.g. content
            // "Hi" plus a link gives "Hi", a newline, then the link.
            text.append(text.length() > 0 ? "\n" : "").append(item.targetUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * 清理浏览器缓存与应用缓存，期间显示 ClearCacheDialog
     */
    public static void cleanCache(final Context context, final ViewGroup browser) {
        final ClearCacheDialog dialog = new ClearCacheDialog(context);
        dialog.show();
        // Each browser type clears its own cache and cache folder; any other view falls back to
        // clearing application data.
        if (browser instanceof LocalBrowser) {
            ((LocalBrowser) browser).clearCache(true);
            LocalBrowser.clearCacheFolder(context);
        } else if (browser instanceof X5Browser) {
            ((X5Browser) browser).clearCache(true);
            X5Browser.clearCacheFolder(context);
        } else {
            Utils.clearApplicationData(context);
        }
        // Clearing above runs synchronously; the dialog then stays for a fixed second on the main
        // thread before the toast.
        ThreadManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Utils.showToast(context, "清理完成");
            }
        }, 1000);
    }

    /**
     * 相机权限（110 / 1100）允许后打开扫码界面，结果为 1000
     */
    public static void qrcoderWithCallback(Context context, String callback) {
        if (!AppConfig.getInstance(context).isQRCode) {
            Utils.showToast(context, "您没有开启此功能");
            return;
        }
        // Saved before the permission check, so it is already in place if scanning opens later.
        AppConfig.getInstance(context).qrCallback = callback;
        if (PermissionUtils.permissionCameraWithStorageHandler((Activity) context, 110, 1100)) {
            QRCodeComponent.open((Activity) context, callback);
        }
    }

    public static void setTag(Activity activity, ViewGroup browser, TagPushModel model) {
        PushComponent.setTag(activity, model.getTag(), model.getCallbackMethod());
    }

    /**
     * 支付结果以本地广播 MainActivity.PAY_ACTION（"code"）送回
     */
    public static void pay(final Activity activity, ViewGroup browser, final PayModel model) {
        MainActivity.jsCallbackMethod = model.getCallbackMethod();
        // Only the exact, case-sensitive "WEIXIN" takes the WXAPI path; any other or null type
        // goes to PayTask.
        if ("WEIXIN".equals(model.getPaytype())) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.WX_APP_ID), false);
            PayReq req = new PayReq();
            try {
                // payStr must be a JSON object; missing keys become empty strings through
                // optString, and only unparsable JSON stops the payment.
                JSONObject json = new JSONObject(model.getPayStr());
                req.appId = json.optString("appid");
                req.partnerId = json.optString("partnerid");
                req.prepayId = json.optString("prepayid");
                req.nonceStr = json.optString("noncestr");
                req.timeStamp = json.optString("timestamp");
                req.packageValue = json.optString("package");
                req.sign = json.optString("sign");
            } catch (JSONException e) {
                Utils.showToast(activity, "支付数据格式错误！");
                return;
            }
            // A false result is reported as the app not being installed; no broadcast is sent on
            // this path.
            if (!api.sendReq(req)) {
                Utils.showToast(activity, "请先安装微信");
            }
        } else {
            // payV2 blocks, so it runs on a new thread, and its result is sent as a local
            // broadcast instead of going back to the page directly.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new PayTask(activity).payV2(model.getPayStr(), true);
                    Intent intent = new Intent(MainActivity.PAY_ACTION);
                    intent.putExtra("code", result.get("resultStatus"));
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            }).start();
        }
    }

    public static void login(Activity activity, ViewGroup browser, LoginItem item) {
        LoginManage manage = LoginManage.getInstance(activity);
        manage.setLoginItem(item, browser);
        // SINA, matched ignoring case, goes to WeiboComponent with the callback; every other
        // platform name goes to LoginManage, which received the item and browser just before.
        if (SHARE_MEDIA.SINA.toString().equalsIgnoreCase(item.platform)) {
            WeiboComponent.login(activity, item.callbackMethod);
        } else {
            manage.login(activity, item.platform);
        }
    }
}
