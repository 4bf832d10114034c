/*
 * Exposes native Android features to page JavaScript through @JavascriptInterface methods, which
 * the WebView runs on its own bridge thread rather than the UI thread. Most calls first check a
 * feature flag on the AppConfig singleton. They are then handled in one of four ways: done
 * directly, posted to the main handler for window or view work, handed to jsCallback or a
 * default-EventBus subscriber, or held behind a runtime permission request. Results go back by
 * building a call to a JS function whose name the page supplied and posting it into webview, which
 * is a LocalBrowser or an X5Browser depending on Utils.isLocalWebview. Callback names and pending
 * payloads that must outlive a single call live in static Constants fields or on AppConfig, and
 * the receiver field holds the one network listener shared by openNetListen and closeNetListen.
 */
package com.telvolio.webapp.browser;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jsyh.fingerpirnt.FingerprintIdentify;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.ChangeBottomMenuListener;
import com.telvolio.webapp.browser.listeners.NetChangeListeners;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.BottomMenuItemModel;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.PhoneInfoModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.MyPermissionUtils;
import com.telvolio.webapp.utils.NetBroadcastReceiver;
import com.telvolio.webapp.utils.NetUtil;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.ThreadManager;
import com.telvolio.webapp.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 交互类
 * javaScript调用Android方法
 */
public class Bridge {
    /**
     * The hosting activity. Besides serving as a Context, it is cast to ChangeBottomMenuListener
     * and NetChangeListeners in the constructor, and to PermissionListener or MainActivity in the
     * permission methods. Any activity passed in must satisfy every cast used by the methods the
     * page calls.
     */
    public Activity context;
    /**
     * Held as a ViewGroup, but cast to LocalBrowser or X5Browser whenever script is posted
     * directly or the hit test or URL is read. The cast is picked by Utils.isLocalWebview, so that
     * setting must match the real view type or the cast throws ClassCastException.
     */
    public ViewGroup webview;
    /**
     * One shared instance, used both to parse page JSON into models and to encode native values as
     * JSON for callbacks.
     */
    private Gson gson = new Gson();
    /**
     * Null until openNetListen registers a receiver, and null again after closeNetListen. It is
     * only read or written inside main-handler runnables, so registering and unregistering never
     * interleave.
     */
    private NetBroadcastReceiver receiver;
    /**
     * Receives requests that change native UI. Several methods call it without a null check, so it
     * must be non-null for those calls.
     */
    private WebViewJavaScripteCallback jsCallback;
    private ChangeBottomMenuListener bottomMenuListener;
    private NetChangeListeners netChangeListeners;

    public Bridge(Activity context, ViewGroup webview, WebViewJavaScripteCallback jsCallback) {
        this.context = context;
        this.webview = webview;
        this.jsCallback = jsCallback;

        // Both casts run at construction, so a host activity that lacks either listener interface
        // fails here with ClassCastException rather than on a later bridge call.
        bottomMenuListener = (ChangeBottomMenuListener) context;
        netChangeListeners = (NetChangeListeners) context;
    }

    /**
     * 设置系统亮度
     *
     * @param val:亮度值
     */
    private void setSystemBrightness(final String val) {
        // Posted to the main looper so that starting the settings screen and changing brightness
        // happen on the UI thread, not on the bridge thread that invoked the caller.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API level M, writing system settings needs the user's separate
                    // WRITE_SETTINGS grant. Without that grant, this call only opens the grant
                    // screen and val is dropped, so the page has to call again after the user
                    // returns.
                    boolean settingCanWrite = Settings.System.canWrite(context);
                    if (!settingCanWrite) {
                        // 没有修改系统<启动修改系统设置界面>
                        Intent systemSettingIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        systemSettingIntent.setData(Uri.parse("package:" + context.getPackageName()));
                        systemSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivityForResult(systemSettingIntent, 0);
                    } else {
                        Utils.setSysScreenBrightness(context, val);
                    }
                } else {
                    Utils.setSysScreenBrightness(context, val);
                }
            }
        });
    }

    /**
     * js调用android分享(平台分享)
     *
     * @param 分享设置json
     */
    @JavascriptInterface
    public void share(String shareJson) {
        // Sharing is refused only when both flags are off; either isShare or isShareByPlatform on
        // its own is enough to continue.
        if (!AppConfig.getInstance(context).isShare && !AppConfig.getInstance(context).isShareByPlatform) {
            Toast.makeText(context, R.string.share_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Gson returns null for a null or empty string, and the field read that follows then
            // throws. That case, and any JsonSyntaxException, fall into the catch and become the
            // format-error toast.
            final ShareItem shareItem = gson.fromJson(shareJson, ShareItem.class);
            if (shareItem.content == null || shareItem.content.equals("")) {
                Utils.showToast(context, "分享内容不能为空！");
                return;
            }
            if (shareItem.title == null || shareItem.title.equals("")) {
                Utils.showToast(context, "分享标题不能为空！");
                return;
            }
            // Validation runs on the bridge thread, and only the actual share is posted to the
            // main thread, since it opens native UI.
            ThreadManager.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    // With no platform named, the general share flow runs with mode 0. Otherwise
                    // the name is compared case-insensitively with each SHARE_MEDIA constant's
                    // toString, and the loop stops at the first match. A name that matches no
                    // constant shares nothing and gives the page no feedback.
                    if (TextUtils.isEmpty(shareItem.platform)) {
                        OverrideUrlUtils.share(context, shareItem, 0);
                    } else {
                        int size = SHARE_MEDIA.values().length;
                        for (int i = 0; i < size; i++) {
                            SHARE_MEDIA platform = SHARE_MEDIA.values()[i];
                            if (platform.toString().equalsIgnoreCase(shareItem.platform)) {
                                ShareManage.getInstance(context).shareByPlatform(platform,
                                        shareItem.title,
                                        shareItem.content,
                                        shareItem.targetUrl,
                                        shareItem.imageurl, 0, shareItem.callbackMethod);
                                break;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Utils.showToast(context, "分享数据格式错误！");
        }
    }

    /**
     * 接口：平台分享图片
     *
     * @param platform：选择分享到
     * @param imageUrl：图片地址
     * @param callback：分享之后回调方法名
     */
    @JavascriptInterface
    public void shareImageByPlatform(final String platform, String imageUrl, final String callback) {
        if (!AppConfig.getInstance(context).isShare && !AppConfig.getInstance(context).isShareByPlatform) {
            Toast.makeText(context, R.string.share_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // All three arguments must be non-empty; otherwise the call returns silently, with no
        // toast and no callback.
        if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(imageUrl)&&!TextUtils.isEmpty(callback)) {
            // Every call downloads to the same file name under Constants.CACHE_PATH, so a later
            // image share overwrites the file from an earlier one.
            DownPicUtil.downPic(imageUrl, Constants.CACHE_PATH, "shareImae.png", new DownPicUtil.DownFinishListener() {


                @Override
                public void onDownPath(List<String> imagePaths) {

                }

                @Override
                public void getDownPath(final String path) {
                    // The share is posted to the view's message queue so it runs on the UI thread,
                    // whichever thread delivers the download result.
                    webview.post(new Runnable() {

                        @Override
                        public void run() {
                            // An empty path means the download produced no file, which is reported
                            // with a toast instead of a share.
                            if (!TextUtils.isEmpty(path)) {
                                int size = SHARE_MEDIA.values().length;
                                for (int i = 0; i < size; i++) {
                                    SHARE_MEDIA platf = SHARE_MEDIA.values()[i];
                                    if (platf.toString().equalsIgnoreCase(platform)) {
                                        // An image share passes a single-space title, empty
                                        // content, no target URL and mode 1, where share passes
                                        // mode 0. Platform matching uses the same case-insensitive
                                        // first-match loop as share.
                                        ShareManage.getInstance(context).shareByPlatform(platf,
                                                " "
                                                , "", null, path, 1, callback);
                                        break;
                                    }
                                }
                            } else {
                                Utils.showToast(context, "图片地址有误，请重新尝试！");
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * js调用android分享图片
     *
     * @param 分享设置json
     */
    @JavascriptInterface
    public void shareImage(String shareJson) {
        if (!AppConfig.getInstance(context).isShare && !AppConfig.getInstance(context).isShareByPlatform) {
            Utils.showToast(context, context.getResources().getString(R.string.share_tip));
            return;
        }
        try {
            ShareItem shareItem = gson.fromJson(shareJson, ShareItem.class);
            if (shareItem.imageurl.equals("") || shareItem.imageurl == null) {
                Utils.showToast(context, "分享图片不能为空！");
                return;
            }
            // The image share itself is not done here. An EventBusMessage tagged "shareImage" and
            // carrying the parsed ShareItem is posted on the default bus for the subscriber that
            // handles that tag.
            EventBusMessage eventBusMessage = new EventBusMessage();
            eventBusMessage.flag1 = "shareImage";
            eventBusMessage.setObject(shareItem);
            EventBus.getDefault().post(eventBusMessage);
        } catch (Exception e) {
            Utils.showToast(context, "分享数据格式错误！");
        }
    }

    /**
     * js调用android切割图分享
     *
     * @param data本地图片数据
     */
    @JavascriptInterface
    public void shareCutImage(String data) {
        if (!AppConfig.getInstance(context).isShare && !AppConfig.getInstance(context).isShareByPlatform) {
            Utils.showToast(context,
                    context.getResources().getString(R.string.share_tip));
            return;
        }
        // The raw data string is forwarded untouched under the map key "data" with tag
        // "shareCutImage"; it is neither parsed nor checked for emptiness here.
        EventBusMessage eventBusMessage = new EventBusMessage();
        Map cutImageData = new HashMap<>();
        eventBusMessage.flag1 = "shareCutImage";
        cutImageData.put("data", data);
        eventBusMessage.setMapData(cutImageData);
        EventBus.getDefault().post(eventBusMessage);
    }

    /**
     * js回调app,注入完毕
     */
    @JavascriptInterface
    public void injectOk() {
        // Answers the page's injection signal by building, through JavaScriptUtils, a callback for
        // appFinishiLoad() with an empty argument and posting it into the page.
        JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils
                .geneciCallbackFunction("appFinishiLoad()", ""));
    }

    /**
     * 截屏监听
     *
     * @param flag
     * @param method对应的js方法名
     */
    @JavascriptInterface
    public void screenshortLinstener(boolean flag, String method) {
        // Under tag "screenshort", flage2 carries the on/off state as 1 or 0, and the object
        // carries the JS method name the subscriber will call.
        EventBusMessage eventBusMessage = new EventBusMessage();
        eventBusMessage.flag1 = "screenshort";
        eventBusMessage.setObject(method);
        if (flag) {
            eventBusMessage.flage2 = 1;
        } else {
            eventBusMessage.flage2 = 0;
        }
        EventBus.getDefault().post(eventBusMessage);
    }

    /**
     * js隐藏顶层状态栏
     *
     * @param state
     * @param type:1时长期保存
     */
    @JavascriptInterface
    public void hideStateBar(String state, String type) {
        // Type "1" also writes state into the static Constants.IS_LONG_STATE so the setting
        // outlives this call. A null type throws before jsCallback is reached.
        if (type.equals("1")) {
            Constants.IS_LONG_STATE = state;
        }
        jsCallback.onHideState(state);
    }

    /**
     * 定位
     *
     * @param type：定位类型：>=0开启定位；<0停止定位
     * @param method：定位回调的js方法名
     */
    @JavascriptInterface
    public void getLocation(int type, String method) {
        // With isLocation off, the call does nothing and no callback is ever sent.
        if (AppConfig.getInstance(context).isLocation) {
            EventBusMessage getlocation = null;
            // A non-negative type starts location and is passed along in the message, for example
            // 0 or 1. Any negative value posts a cancel instead. In both cases method travels as
            // the message object.
            if (type >= 0) {
                getlocation = EventBusMessage.Factory.factory("get_location", type);
            } else if (type < 0) {
                getlocation = EventBusMessage.Factory.factory("get_location_cancel");
            }
            if (getlocation != null) {
                getlocation.setObject(method);
                EventBus.getDefault().post(getlocation);
            }
        }
    }

    /**
     * 获取屏幕亮度
     *
     * @param callBack:js回调参数
     */
    @JavascriptInterface
    public void getBrightness(String callBack) {
        if (AppConfig.getInstance(context).isBrightness) {
            // The brightness is converted to text by concatenation with "" and used as the
            // callback argument. With isBrightness off, nothing is posted.
            String method = JavaScriptUtils.geneciCallbackFunction(callBack,
                    Utils.getBrightness(context) + "");
            JavaScriptUtils.postJsInWebView(context, webview, method);
        }
    }

    /**
     * 设置屏幕亮度
     *
     * @param val:亮度值
     * @param type:1为系统，其他为应用程序
     */
    @JavascriptInterface
    public void setBrightness(final String val, String type) {
        if (AppConfig.getInstance(context).isBrightness) {
            // Both arguments must be non-empty. Type "1" goes to the system-brightness path with
            // its permission check; any other non-empty type changes brightness through
            // Utils.setScreenBrightness on the main thread.
            if (TextUtils.isEmpty(val) || TextUtils.isEmpty(type)) {
                return;
            }
            if (type.equals("1")) {
                setSystemBrightness(val);
                return;
            }
            ThreadManager.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    Utils.setScreenBrightness(context, val);
                }
            });
        }
    }

    /**
     * 保持亮屏
     *
     * @param type:1保持亮屏，0取消
     */
    @JavascriptInterface
    public void keepBright(String type) {
        if (AppConfig.getInstance(context).isBrightness) {
            ThreadManager.getMainHandler().post(new Runnable() {

                @Override
                public void run() {
                    // FLAG_KEEP_SCREEN_ON keeps the display awake only while this window is
                    // visible. Only "1" adds and "0" clears the flag; any other string leaves it
                    // unchanged.
                    if (type.equals("1")) {
                        context.getWindow()
                                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else if (type.equals("0")) {
                        context.getWindow()
                                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });

        }
    }

    /**
     * js调用检查应用程序
     *
     * @param pkgName
     * @param callbackMethod
     */

    @JavascriptInterface
    public void openApp(String pkgName, String callbackMethod) {
        // With isCheckAppInstall off, the call returns silently with no callback.
        if (!AppConfig.getInstance(context).isCheckAppInstall) {
            return;
        }
        if (!TextUtils.isEmpty(pkgName)) {
            // A reply is sent only when the package is installed and is not this app itself.
            // Asking about a missing package, or about this app's own package, gets no answer.
            if (Utils.isPkgInstalled(context, pkgName)
                    && !context.getPackageName().equals(pkgName)) {
                String callbackCode = "0";
                if (Utils.isPkgInstalled(context, pkgName)) {
                    Utils.awakeOtherApp(context, pkgName);
                    callbackCode = "1";
                }
                // For example, pkgName "com.example.app" produces {code:1,app:com.example.app}.
                // This is an object-literal-style string with unquoted keys and values, not strict
                // JSON, and it is handed to JavaScriptUtils as the callback argument.
                String postMessage = "{code:" + callbackCode + ",app:" + pkgName + "}";
                String method = JavaScriptUtils.geneciCallbackFunction(callbackMethod, postMessage);
                JavaScriptUtils.postJsInWebView(context, webview, method);
            }
        }
    }

    /**
     * js检查是否安装微信
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void checkWX(String callbackMethod) {
        // An empty callback name skips the check entirely, since there would be nowhere to send
        // the answer.
        if (!TextUtils.isEmpty(callbackMethod)) {
            int accept;
            if (Utils.isPkgInstalled(context, "com.tencent.mm")) {
                accept = 1;
            } else {
                accept = 0;
            }
            // Unlike most methods, the script is concatenated here and posted through the concrete
            // browser's postJs. The answer is a bare number: callbackMethod(1) when the package is
            // installed, callbackMethod(0) when it is not.
            String js = "javascript:" + callbackMethod + "(" + accept + ");";
            // The view is cast to the type chosen by Utils.isLocalWebview; the same two-way
            // dispatch recurs in every method that posts raw script.
            if (Utils.isLocalWebview(context)) {
                LocalBrowser localBrowser = (LocalBrowser) webview;
                localBrowser.postJs(js);
            } else {
                X5Browser webviewLocal = (X5Browser) webview;
                webviewLocal.postJs(js);
            }
        }
    }

    /**
     * js检查是否安装支付宝
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void checkZFB(String callbackMethod) {
        // Same shape as checkWX, with a different package name checked.
        if (!TextUtils.isEmpty(callbackMethod)) {
            int accept;
            if (Utils.isPkgInstalled(context, "com.eg.android.AlipayGphone")) {
                accept = 1;
            } else {
                accept = 0;
            }
            String js = "javascript:" + callbackMethod + "(" + accept + ");";
            if (Utils.isLocalWebview(context)) {
                LocalBrowser localBrowser = (LocalBrowser) webview;
                localBrowser.postJs(js);
            } else {
                X5Browser webviewLocal = (X5Browser) webview;
                webviewLocal.postJs(js);
            }
        }
    }

    /**
     * js调用android打开谷歌地图
     *
     * @param callbackMethod:回调的Js方法名
     */
    @JavascriptInterface
    public void openGGMap(String callbackMethod) {
        // With isLocation off, the user gets a toast and the page gets no callback at all, not a
        // code 0.
        if (!AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "请开启GPS功能!");
            return;
        }
        int flag = 0;
        // The launch is attempted only after the package check, so a missing app leaves flag at 0
        // and the page receives {code:0,mapType:GGMap} with no exception path.
        if (Utils.isPkgInstalled(context, "com.google.android.apps.maps")) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.apps.maps");
            context.startActivity(intent);
            flag = 1;
        }
        String post = "{code:" + flag + ",mapType:GGMap}";
        JavaScriptUtils.postJsInWebView(context, webview,
                JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
    }

    /**
     * js调用android谷歌地图
     *
     * @param originLat:起始纬度
     * @param originLng:起始经度
     * @param destLat:目标纬度
     * @param destLng:目标经度
     * @param callbackMethod:回调的js方法名
     */
    @JavascriptInterface
    public void navGGMap(String originLat, String originLng, String destLat, String destLng,
                         String callbackMethod) {
        // The toast appears only when jsCallNativeNav and isLocation are both false; either one on
        // its own lets navigation through.
        if (!AppConfig.getInstance(context).jsCallNativeNav && !AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "您还没有开启此功能!");
            return;
        }
        // All four coordinates must be non-empty. If any is empty, no app opens and no callback
        // fires.
        if (!TextUtils.isEmpty(originLat) && !TextUtils.isEmpty(originLng) && !TextUtils.isEmpty(destLat) && !TextUtils.isEmpty(destLng)) {
            int flag = 0;

            if (Utils.isPkgInstalled(context, "com.google.android.apps.maps")) {

                // Coordinates are spliced in as given, without numeric checks. For example, origin
                // 39.9/116.4 and destination 31.2/121.5 give saddr=39.9,116.4&daddr=31.2,121.5
                // with walking mode.
                String uriString = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=" + originLat + "," + originLng + "&daddr=" + destLat + "," + destLng
                        + "&mode=walking&sensor=false");
                Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                // setPackage pins the VIEW intent to the checked map package, so the URL is opened
                // by that app rather than offered to any handler of the link.
                mapsIntent.setPackage("com.google.android.apps.maps");
                context.startActivity(mapsIntent);
                flag = 1;
            }
            String post = "{code:" + flag + ",mapType:GGMap}";
            JavaScriptUtils.postJsInWebView(context, webview,
                    JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
        }
    }

    /**
     * js调用android打开百度地图
     *
     * @param callbackMethod:回调的Js方法名
     */
    @JavascriptInterface
    public void openBDMap(String callbackMethod) {
        if (!AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "请开启GPS功能!");
            return;
        }
        // No package check happens here. Success is inferred from startActivity not throwing; when
        // no app handles the baidumap scheme it throws ActivityNotFoundException, and flag stays
        // "0".
        String flag = "0";
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/"));
            context.startActivity(intent); //启动调用
            flag = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String post = "{code:" + flag + ",mapType:BDMap}";
        JavaScriptUtils.postJsInWebView(context, webview,
                JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
    }

    /**
     * js调用android百度地图
     *
     * @param originLat:起始纬度
     * @param originLng:起始经度
     * @param destLat:目标纬度
     * @param destLng:目标经度
     * @param callbackMethod:回调的js方法名
     */
    @JavascriptInterface
    public void navBDMap(String originLat, String originLng, String destLat, String destLng,
                         String callbackMethod) {
        if (!AppConfig.getInstance(context).jsCallNativeNav && !AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "您还没有开启此功能!");
            return;
        }
        if (!TextUtils.isEmpty(originLat) && !TextUtils.isEmpty(originLng) && !TextUtils.isEmpty(destLat) && !TextUtils.isEmpty(destLng)) {
            int flag = 0;

            if (Utils.isPkgInstalled(context, "com.baidu.BaiduMap")) {
                // Both points are sent as latlng pairs with fixed display names, in driving mode
                // and gcj02 coordinates. For example, origin 39.9,116.4 gives
                // origin=latlng:39.9,116.4|name=出发地.
                String mapUri = "baidumap://map/direction?"
                        + "origin=latlng:" + originLat + "," + originLng
                        + "|name=出发地"
                        + "&destination=latlng:" + destLat + "," + destLng
                        + "|name=目的地"
                        + "&mode=driving&coord_type=gcj02";
                // No Intent is used here. The page is told to navigate to the map URI through
                // location.href, so opening the app depends on how the web view handles that
                // navigation. flag becomes 1 as soon as the script is posted, whether or not the
                // app actually opens.
                String js = "javascript:location.href='" + mapUri + "'";
                if (Utils.isLocalWebview(context)) {
                    LocalBrowser localBrowser = (LocalBrowser) webview;
                    localBrowser.postJs(js);
                } else {
                    X5Browser webviewLocal = (X5Browser) webview;
                    webviewLocal.postJs(js);
                }
                flag = 1;
            }
            String post = "{code:" + flag + ",mapType:BDMap}";
            JavaScriptUtils.postJsInWebView(context, webview,
                    JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
        }
    }

    /**
     * js调用android打开高德地图
     *
     * @param callbackMethod:回调的Js方法名
     */
    @JavascriptInterface
    public void openGDMap(String callbackMethod) {
        if (!AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "请开启GPS功能!");
            return;
        }
        int flag = 0;
        if (Utils.isPkgInstalled(context, "com.autonavi.minimap")) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A fixed showTraffic URI is used that depends on no argument, so this only opens the
            // app; navGDMap carries real coordinates.
            intent.setData(Uri.parse("androidamap://showTraffic?sourceApplication=softname&poiid=BGVIS1&lat=36.2&lon=116.1&level=10&dev=0"));
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
            flag = 1;
        }
        String post = "{code:" + flag + ",mapType:GDMap}";
        JavaScriptUtils.postJsInWebView(context, webview,
                JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
    }

    /**
     * js调用android高德地图
     *
     * @param originLat:起始纬度
     * @param originLng:起始经度
     * @param destLat:目标纬度
     * @param destLng:目标经度
     * @param callbackMethod:回调的js方法名
     */
    @JavascriptInterface
    public void navGDMap(String originLat, String originLng, String destLat, String destLng,
                         String callbackMethod) {
        if (!AppConfig.getInstance(context).jsCallNativeNav && !AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "您还没有开启此功能!");
            return;
        }
        if (!TextUtils.isEmpty(originLat) && !TextUtils.isEmpty(originLng) && !TextUtils.isEmpty(destLat) && !TextUtils.isEmpty(destLng)) {
            int flag = 0;

            if (Utils.isPkgInstalled(context, "com.autonavi.minimap")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                // Start and destination are written into slat/slon and dlat/dlon with fixed point
                // names. For example, originLat 39.9 appears as slat=39.9.
                intent.setData(Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=" + originLat
                        + "&slon=" + originLng + "&sname=起点&did=BGVIS2&dlat="
                        + destLat + "&dlon=" + destLng
                        + "&dname=终点&dev=0&t=0"));
                context.startActivity(intent);
                flag = 1;
            }
            String post = "{code:" + flag + ",mapType:GDMap}";
            JavaScriptUtils.postJsInWebView(context, webview,
                    JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
        }
    }

    /**
     * js调用android打开腾讯地图
     *
     * @param callbackMethod:回调的Js方法名
     */
    @JavascriptInterface
    public void openTXMap(String callbackMethod) {
        if (!AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "请开启GPS功能!");
            return;
        }
        int flag = 0;
        if (Utils.isPkgInstalled(context, "com.tencent.map")) {
            flag = 1;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only the package is checked; the intent is resolved through the qqmap scheme without
            // setPackage.
            intent.setData(Uri.parse("qqmap://map/"));
            context.startActivity(intent); //启动调用
        }
        String post = "{code:" + flag + ",mapType:TXMap}";
        JavaScriptUtils.postJsInWebView(context, webview,
                JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
    }

    /**
     * js调用android腾讯地图
     *
     * @param originLat:起始纬度
     * @param originLng:起始经度
     * @param destLat:目标纬度
     * @param destLng:目标经度
     * @param callbackMethod:回调的js方法名
     */
    @JavascriptInterface
    public void navTXMap(String originLat, String originLng, String destLat, String destLng,
                         String callbackMethod) {
        if (!AppConfig.getInstance(context).jsCallNativeNav && !AppConfig.getInstance(context).isLocation) {
            Utils.showToast(context, "您还没有开启此功能!");
            return;
        }
        if (!TextUtils.isEmpty(originLat) && !TextUtils.isEmpty(originLng) && !TextUtils.isEmpty(destLat) && !TextUtils.isEmpty(destLng)) {
            int flag = 0;

            if (Utils.isPkgInstalled(context, "com.tencent.map")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A drive-type route plan, with the coordinates sent as comma-joined fromcoord and
                // tocoord pairs, for example fromcoord=39.9,116.4.
                intent.setData(Uri.parse("qqmap://map/routeplan?type=drive"
                        + "&from=" + "起点" + "&fromcoord=" + originLat + "," + originLng + "&to="
                        + "终点" + "&tocoord=" + destLat + "," + destLng
                        + "&policy=0&referer=myapp"));
                context.startActivity(intent);
                flag = 1;
            }
            String post = "{code:" + flag + ",mapType:TXMap}";
            JavaScriptUtils.postJsInWebView(context, webview,
                    JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
        }
    }

    /**
     * WEB地图调用应用地图导航
     *
     * @param originLat:起始纬度
     * @param originLng:起始经度
     * @param destLat:目标纬度
     * @param destLng:目标经度
     * @param callbackMethod:回调的js方法名 :
     * @param mapType：地图APP类型:                "GDMap"、"BDMap"、"TXMap"、"GGMap"
     */

    @JavascriptInterface
    public void navMap(String originLat, String originLng, String destLat, String destLng,
                       String callbackMethod, String mapType) {
        // A missing type gets a toast. An unrecognised type matches no case and is ignored, so no
        // callback is sent. Each case reuses the per-app method, including its feature-flag and
        // coordinate checks.
        if (TextUtils.isEmpty(mapType)) {
            Utils.showToast(context, "请输入地图类型");
            return;
        }
        switch (mapType) {
            case "GDMap":
                navGDMap(originLat, originLng, destLat, destLng, callbackMethod);
                break;
            case "BDMap":
                navBDMap(originLat, originLng, destLat, destLng, callbackMethod);
                break;
            case "TXMap":
                navTXMap(originLat, originLng, destLat, destLng, callbackMethod);
                break;
            case "GGMap":
                navGGMap(originLat, originLng, destLat, destLng, callbackMethod);
                break;
        }
    }

    /**
     * js调用应用地图
     *
     * @param callbackMethod:回调的Js方法名
     * @param mapType：地图APP类型:                "GDMap"、"BDMap"、"TXMap"、"GGMap"
     */

    @JavascriptInterface
    public void openMap(String callbackMethod, String mapType) {
        // Same dispatch as navMap; each open method applies its own isLocation gate.
        if (TextUtils.isEmpty(mapType)) {
            Utils.showToast(context, "请输入地图类型");
            return;
        }
        switch (mapType) {
            case "GDMap":
                openGDMap(callbackMethod);
                break;
            case "BDMap":
                openBDMap(callbackMethod);
                break;
            case "TXMap":
                openTXMap(callbackMethod);
                break;
            case "GGMap":
                openGGMap(callbackMethod);
                break;
        }
    }

    /**
     * js调用检查应用地图
     *
     * @param callbackMethod:回调的Js方法名
     * @param mapType：地图APP类型:                "GDMap"、"BDMap"、"TXMap"、"GGMap"
     */

    @JavascriptInterface
    public void checkMap(String callbackMethod, String mapType) {
        // Same dispatch again; an unknown mapType gives no reply.
        if (TextUtils.isEmpty(mapType)) {
            Utils.showToast(context, "请输入地图类型");
            return;
        }
        switch (mapType) {
            case "GDMap":
                checkGDMap(callbackMethod);
                break;
            case "BDMap":
                checkBDMap(callbackMethod);
                break;
            case "TXMap":
                checkTXMap(callbackMethod);
                break;
            case "GGMap":
                checkGGMap(callbackMethod);
                break;
        }
    }

    /**
     * 检查高德地图
     *
     * @param callbackMethod:回调的Js方法名
     */

    @JavascriptInterface
    public void checkGDMap(String callbackMethod) {
        // Unlike the open and nav methods, the check methods have no feature-flag gate; they only
        // need a callback name. The reply is {code:1,mapType:GDMap} or {code:0,mapType:GDMap}.
        if (!TextUtils.isEmpty(callbackMethod)) {
            int accept;
            if (Utils.isPkgInstalled(context, "com.autonavi.minimap")) {
                accept = 1;
            } else {
                accept = 0;
            }
            String post = "{code:" + accept + ",mapType:GDMap}";
            JavaScriptUtils.postJsInWebView(context, webview,
                    JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
        }
    }

    /**
     * 检查百度地图
     *
     * @param callbackMethod:回调的Js方法名
     */

    @JavascriptInterface
    public void checkBDMap(String callbackMethod) {
        // Same reply shape as checkGDMap, with mapType BDMap.
        if (!TextUtils.isEmpty(callbackMethod)) {
            int accept;
            if (Utils.isPkgInstalled(context, "com.baidu.BaiduMap")) {
                accept = 1;
            } else {
                accept = 0;
            }
            String post = "{code:" + accept + ",mapType:BDMap}";
            JavaScriptUtils.postJsInWebView(context, webview,
                    JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
        }
    }

    /**
     * 检查腾讯地图
     *
     * @param callbackMethod:回调的Js方法名
     */

    @JavascriptInterface
    public void checkTXMap(String callbackMethod) {
        // Same reply shape, with mapType TXMap.
        if (!TextUtils.isEmpty(callbackMethod)) {
            int accept;
            if (Utils.isPkgInstalled(context, "com.tencent.map")) {
                accept = 1;
            } else {
                accept = 0;
            }
            String post = "{code:" + accept + ",mapType:TXMap}";
            JavaScriptUtils.postJsInWebView(context, webview,
                    JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
        }
    }

    /**
     * 检查谷歌地图
     *
     * @param callbackMethod:回调的Js方法名
     */

    @JavascriptInterface
    public void checkGGMap(String callbackMethod) {
        // Same reply shape, with mapType GGMap.
        if (!TextUtils.isEmpty(callbackMethod)) {
            int accept;
            if (Utils.isPkgInstalled(context, "com.google.android.apps.maps")) {
                accept = 1;
            } else {
                accept = 0;
            }
            String post = "{code:" + accept + ",mapType:GGMap}";
            JavaScriptUtils.postJsInWebView(context, webview,
                    JavaScriptUtils.geneciCallbackFunction(callbackMethod, post));
        }
    }

    /**
     * js检查应用是否已安装
     *
     * @param transaction_id:应用包名
     * @param callbackMethod
     */
    @JavascriptInterface
    public void checkAppInstalled(String callbackMethod, String transaction_id) {
        // The package name is the second argument, even though the Javadoc lists it first. An
        // empty package gets no reply. For example, ("onChecked", "com.example.app") posts
        // {code:0,app:com.example.app} when the package is missing.
        if (!TextUtils.isEmpty(transaction_id)) {
            String postMessage;
            int accept;
            if (Utils.isPkgInstalled(context, transaction_id)) {
                accept = 1;
                postMessage = "{code:" + accept + ",app:" + transaction_id + "}";
            } else {
                accept = 0;
                postMessage = "{code:" + accept + ",app:" + transaction_id + "}";
            }
            String method = JavaScriptUtils.geneciCallbackFunction(callbackMethod, postMessage);
            JavaScriptUtils.postJsInWebView(context, webview, method);
        }
    }

    /**
     * 系统通知震动
     */
    @JavascriptInterface
    public void vibrator() {
        // No feature flag is checked; the vibration itself is left to the EventBus subscriber for
        // tag "vibrator".
        EventBusMessage vibratorMessage = new EventBusMessage();
        vibratorMessage.flag1 = "vibrator";
        EventBus.getDefault().post(vibratorMessage);
    }

    /**
     * 设置声音
     *
     * @param 百分比
     */
    @JavascriptInterface
    public void setVolume(String volume) {
        // The argument is a fraction of the stream's maximum. Empty, unparseable or negative input
        // is ignored without a toast.
        if (TextUtils.isEmpty(volume)) {
            return;
        }
        float ratio;
        try {
            ratio = Float.parseFloat(volume);
            if (ratio < 0) {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volumeVal = audioMgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        // The product is truncated toward zero: a maximum of 7 with "0.5" gives (int)3.5 = 3. The
        // ratio is only checked for being non-negative. FLAG_SHOW_UI brings up the system volume
        // panel.
        audioMgr.setStreamVolume(AudioManager.STREAM_SYSTEM,
                (int) (volumeVal * ratio), AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 获取声音
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void getVolume(String callbackMethod) {
        // The value from Utils.getSysAudio is wrapped in single quotes, so the callback receives
        // it as a string. Unlike netWorkState, no empty-name check is made.
        String js = "javascript:" +
                callbackMethod + "('" + Utils.getSysAudio(context) + "')";
        if (Utils.isLocalWebview(context)) {
            LocalBrowser localBrowser = (LocalBrowser) webview;
            localBrowser.postJs(js);
        } else {
            X5Browser webviewLocal = (X5Browser) webview;
            webviewLocal.postJs(js);
        }
    }

    /**
     * 获取wifi名称
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void getWifiSSID(String callbackMethod) {
        // Without the is_ssid flag, the user gets a toast and the page gets no callback.
        if (!AppConfig.getInstance(context).is_ssid) {
            Utils.showToast(context, "请开启获取wifi名称权限");
            return;
        }
        String wifiName = Utils.getWifiName(context);
        if (!TextUtils.isEmpty(wifiName)) {
        }
        // The SSID goes through JavaScriptUtils.quote before being placed between single quotes,
        // so the page receives it as one string argument.
        String js = "javascript:" + callbackMethod + "('" + JavaScriptUtils.quote(wifiName) + "');";
        if (Utils.isLocalWebview(context)) {
            LocalBrowser localBrowser = (LocalBrowser) webview;
            localBrowser.postJs(js);
        } else {
            X5Browser webviewLocal = (X5Browser) webview;
            webviewLocal.postJs(js);
        }
    }

    /**
     * js获取网络状态
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void netWorkState(String callbackMethod) {
        if (!TextUtils.isEmpty(callbackMethod)) {

            // The boolean is concatenated as a bare literal, giving for example
            // callbackMethod(true).
            String js = "javascript:" + callbackMethod + "("
                    + Utils.isNetworkAvailable(context) + ")";
            if (Utils.isLocalWebview(context)) {
                LocalBrowser localBrowser = (LocalBrowser) webview;
                localBrowser.postJs(js);
            } else {
                X5Browser webviewLocal = (X5Browser) webview;
                webviewLocal.postJs(js);
            }
        }
    }

    /**
     * 获取imei
     */
    @JavascriptInterface
    public void getDeviceIdentifier(String callbackMethod) {
        if (!AppConfig.getInstance(context).isImei) {
            Utils.showToast(context, "您没有开通此功能哦");
            return;
        }
        // The callback name is stored on AppConfig before the permission check, so it remains
        // available after this call returns if the permission request completes later.
        AppConfig.getInstance(context).setCallbackPhoneState(callbackMethod);
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // This preference records whether the permission was ever requested. On the first call
            // (empty value), or when Android says a rationale should be shown, the system request
            // is made again. Otherwise the system dialog would not appear, so a custom dialog
            // sends the user to this app's settings page instead.
            String requestAlertType = (String) SPUtils.get(context, "permisson_phone_state", "");
            if (TextUtils.isEmpty(requestAlertType) || ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.READ_PHONE_STATE)) {
                if (TextUtils.isEmpty(requestAlertType))
                    SPUtils.put(context, "permisson_phone_state", "1");
                // This cast requires context to be a MainActivity.
                ActivityCompat.requestPermissions(((MainActivity) context), new String[]{Manifest.permission.READ_PHONE_STATE}, 140);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("需要您开启电话权限!");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" URI naming this app opens its own application-details
                        // screen.
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        ((MainActivity) context).startActivityForResult(intent, 1400);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else {
            // With the permission already held, the identifier is returned at once through the
            // callback.
            String imei = Utils.getIMEI(context);
            String js = JavaScriptUtils.geneciCallbackFunction(callbackMethod, imei);
            JavaScriptUtils.postJsInWebView(context, webview, js);
        }
    }

    /**
     * 获取MusicVolume
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void getMusicVolume(String callbackMethod) {
        // The music-stream volume from Utils.getMusicVolume is turned into text and sent without a
        // feature-flag check.
        String js = JavaScriptUtils.geneciCallbackFunction(callbackMethod,
                    Utils.getMusicVolume(context) + "");
        JavaScriptUtils.postJsInWebView(context, webview, js);

    }

    /**
     * 设置MusicVolume
     *
     * @param volume:百分比
     */
    @JavascriptInterface
    public void setMusicVolume(String volume) {
        if (TextUtils.isEmpty(volume)) {
            return;
        }
        // Parsing and rejection follow setVolume: empty, unparseable or negative input is ignored.
        float ratio;
        try {
            ratio = Float.parseFloat(volume);
            if (ratio < 0) {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volumeVal = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The same truncating scale as setVolume, applied to STREAM_MUSIC: a maximum of 15 with
        // "0.2" gives (int)3.0 = 3.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) (volumeVal * ratio), AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 控制导航条的滑动隐藏
     *
     * @param hasHide:"1"开启,"0"关闭
     */

    @JavascriptInterface
    public void controlNavBarHide(String hasHide) {
        // Only works with isNav on. "1" and "0" switch the setting; any other string keeps the
        // previous value, and a null argument throws.
        if (AppConfig.getInstance(context).isNav) {
            if (hasHide.equals("1")) {
                AppConfig.getInstance(context).slideHideNavWithNavBar = true;
            } else if (hasHide.equals("0")) {
                AppConfig.getInstance(context).slideHideNavWithNavBar = false;
            }
        }
    }

    /**
     * 控制tabbar的滑动隐藏
     *
     * @param hasHide:"1"开启,"0"关闭
     */

    @JavascriptInterface
    public void controlTabBarHide(String hasHide) {
        // Same rules as controlNavBarHide, applied to the tab-bar setting.
        if (AppConfig.getInstance(context).isNav) {
            if (hasHide.equals("1")) {
                AppConfig.getInstance(context).slideHideNavWithTabBar = true;
            } else if (hasHide.equals("0")) {
                AppConfig.getInstance(context).slideHideNavWithTabBar = false;
            }
        }
    }

    /**
     * 控制截屏和录屏
     *
     * @param sreenShort
     */

    @JavascriptInterface
    public void controlScreenshot(final String sreenShort) {
        // Window flags are changed on the main thread. "1" sets FLAG_SECURE, which blocks
        // screenshots and keeps the window out of screen recordings; "0" clears it; other values
        // do nothing.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (sreenShort.equals("1")) {
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else if (sreenShort.equals("0")) {
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        });
    }

    /**
     * 获取app当前版本名称
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void getVersionName(String callbackMethod) {
        // The version name from Utils.longVersionName is sent as the callback argument with no
        // feature gate.
        String js = JavaScriptUtils.geneciCallbackFunction(callbackMethod, Utils.longVersionName(context));
        JavaScriptUtils.postJsInWebView(context, webview, js);
    }

    /**
     * 获取app内部版本号
     */
    @JavascriptInterface
    public String getBuild() {
        // The only method here that returns a value straight to script instead of through a
        // callback. It reads a string resource rather than package info.
        return context.getResources().getString(R.string.inside_version_code);
    }

    /**
     * 获取app当前版本号
     *
     * @param callbackMethod
     */
    @JavascriptInterface
    public void getVersionCode(String callbackMethod) {
        // The numeric version code is turned into text by concatenation before being sent.
        String js = JavaScriptUtils.geneciCallbackFunction(callbackMethod, Utils.longVersionCode(context) + "");
        JavaScriptUtils.postJsInWebView(context, webview, js);
    }

    /**
     * 控制滑动
     *
     * @param isSwipe
     */
    @JavascriptInterface
    public void controlSlide(String isSwipe) {
        // Empty input is ignored. Otherwise the value is stored on AppConfig.isSwipe first, then
        // jsCallback applies it to the drawer.
        if (!TextUtils.isEmpty(isSwipe)) {
            AppConfig.getInstance(context).isSwipe = isSwipe;
            jsCallback.onSetDrawerLayout(isSwipe);
        }
    }

    /**
     * 打开图片
     *
     * @param imgUrl
     */
    @JavascriptInterface
    public void openImage(final String imgUrl) {
        // The hit test is read on the UI thread. The URL handed to jsCallback comes from the
        // view's last hit-test result, and only when the touched element was an image; in any
        // other case nothing happens.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String mulilImg = null;
                if (Utils.isLocalWebview(context)) {
                    LocalBrowser localBrowser = (LocalBrowser) webview;
                    if (localBrowser.getHitTestResult().getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        mulilImg = ((LocalBrowser) webview).getHitTestResult().getExtra();
                    }
                } else {
                    // X5Browser has its own HitTestResult type, so its constant is compared here
                    // instead of the platform WebView's.
                    if (((X5Browser) webview).getHitTestResult().getType() == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE) {
                        mulilImg = ((X5Browser) webview).getHitTestResult().getExtra();
                    }
                }
                if (!TextUtils.isEmpty(mulilImg)) {
                    jsCallback.onImageClick(mulilImg);
                }
            }
        });

    }

    /**
     * 读取静态图片
     *
     * @param imgUrl
     */
    @JavascriptInterface
    public void readImageUrl(String imgUrl) {
        // Each call appends to AppConfig's image list without de-duplication, so a URL reported
        // twice is stored twice.
        AppConfig.getInstance(context).getListimg().add(imgUrl);
    }

    /**
     * js设置状态栏颜色
     *
     * @param color
     */
    @JavascriptInterface
    public void navbarColor(String color) {
        // The colour must start with "#" and be at most seven characters, so "#FF8800" passes and
        // an alpha form such as "#80FF8800" is rejected silently.
        if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() <= 7) {
            jsCallback.onSetStateBarColor(color);
        }
    }

    /**
     * js控制导航栏Alpha
     *
     * @param navBarAlpha
     * @param isLong
     */
    @JavascriptInterface
    public void setNavBarAlpha(String navBarAlpha, String isLong) {
        // Page-driven alpha applies only when navBarAlphaStr is not "1". The raw value must pass
        // Utils.isNumeric, and its converted form must pass Utils.isAlpha.
        if (!AppConfig.getInstance(context).navBarAlphaStr.equals("1")) {
            if (Utils.isNumeric(navBarAlpha)
                    && Utils.isAlpha(Utils.initColorAlpha(navBarAlpha))) {
                // isLong "1" also stores the converted alpha in static
                // Constants.IS_LONG_NAV_ALPHA; a null isLong throws here.
                if (isLong.equals("1")) {
                    Constants.IS_LONG_NAV_ALPHA = Utils.initColorAlpha(navBarAlpha);
                }
                jsCallback.onJsNavBarAlpha(Utils.initColorAlpha(navBarAlpha));
            }
        }
    }

    /**
     * js控制tabbar的颜色
     *
     * @param tabbarColor
     */
    @JavascriptInterface
    public void tabbarColor(String tabbarColor) {
        if (!TextUtils.isEmpty(tabbarColor) && tabbarColor.startsWith("#") && tabbarColor.length() <= 7) {
            jsCallback.onTabBarColor(tabbarColor);
        }
    }

    /**
     * js控制Tabbar的Alpha
     *
     * @param tabbarAlpha
     * @param isLong
     */
    @JavascriptInterface
    public void setTabbarAlpha(String tabbarAlpha, String isLong) {
        // Same rules as setNavBarAlpha, using tabBarAlphaStr and Constants.IS_LONG_TAB_ALPHA.
        if (!AppConfig.getInstance(context).tabBarAlphaStr.equals("1")) {
            if (Utils.isNumeric(tabbarAlpha)
                    && Utils.isAlpha(Utils.initColorAlpha(tabbarAlpha))) {
                if (isLong.equals("1")) {
                    Constants.IS_LONG_TAB_ALPHA = Utils.initColorAlpha(tabbarAlpha);
                }
                jsCallback.onJsTabbarAlpha(Utils.initColorAlpha(tabbarAlpha));
            }
        }
    }

    /**
     * js设置标题
     *
     * @param titleName
     * @param titleMethod
     */
    @JavascriptInterface
    public void setTitleName(String titleName, String titleMethod) {
        // Ignored silently when isNav is off; otherwise both the title and its method name go to
        // jsCallback.
        if (AppConfig.getInstance(context).isNav) {
            jsCallback.onJsTitleName(titleName, titleMethod);
        }
    }

    /**
     * 清空缓存
     */
    @JavascriptInterface
    public void cleanCache() {
        OverrideUrlUtils.cleanCache(context, webview);
    }

    /**
     * 关闭app
     */
    @JavascriptInterface
    public void setJsClose() {
        // The saved orientation preference is removed first, because System.exit(0) ends the
        // process and no code after it runs.
        SPUtils.remove(context, "js_orientation");
        ScreenManager.getScreenManager().finishAllActivity();
        System.exit(0);
    }

    /**
     * 开启网络监听
     */
    @JavascriptInterface
    public void openNetListen(final String callbackMethod) {
        // With isNetMethod off, the call does nothing.
        if (AppConfig.getInstance(context).isNetMethod) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The callback name is kept in a static Constants field, so the whole app has
                    // one active network callback, and a newer call replaces the older name.
                    Constants.NetCallBackMethod = callbackMethod;
                    // Any earlier receiver is unregistered before a new one is created, so
                    // repeated calls keep a single registration instead of stacking receivers that
                    // each report every change.
                    if (receiver != null) {
                        context.unregisterReceiver(receiver);
                    }
                    receiver = new NetBroadcastReceiver();
                    //定义过滤器
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    //注册广播接收者
                    context.registerReceiver(receiver, filter);
                    // registerReceiver delivers broadcasts on the main thread by default, and this
                    // runnable runs there too. So no broadcast can reach the new receiver before
                    // its listener is attached on this line.
                    receiver.setListeners(netChangeListeners);
                }
            });
        }
    }

    /**
     * 关闭网络监听
     */
    @JavascriptInterface
    public void closeNetListen() {
        if (AppConfig.getInstance(context).isNetMethod) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // With no receiver registered, the call does nothing and the stored callback
                    // name is kept. Setting receiver to null stops a later openNetListen from
                    // unregistering it again, which would throw IllegalArgumentException.
                    if (receiver != null) {
                        Constants.NetCallBackMethod = "";
                        context.unregisterReceiver(receiver);
                        receiver = null;
                    }
                }
            });
        }
    }

    /**
     * 获取网络网络状态
     */
    @JavascriptInterface
    public void getNetType(final String callbackMethod) {
        if (AppConfig.getInstance(context).isNetMethod) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    String netType = "";
                    int netState = NetUtil.getNetworkState(context);
                    // NetUtil's code is mapped to a label; for example, 1 gives "wifi". A code
                    // outside 0–5 leaves the empty string as the callback argument.
                    switch (netState) {
                        case 0:
                            netType = "未连接";
                            break;
                        case 1:
                            netType = "wifi";
                            break;
                        case 2:
                            netType = "2G";
                            break;
                        case 3:
                            netType = "3G";
                            break;
                        case 4:
                            netType = "4G";
                            break;
                        case 5:
                            netType = "未知网络";
                            break;
                    }
                    String js = JavaScriptUtils.geneciCallbackFunction(callbackMethod, netType);
                    JavaScriptUtils.postJsInWebView(context, webview, js);
                }
            });
        }
    }

    /**
     * 设置字符编码
     *
     * @param charset
     */
    @JavascriptInterface
    public void getCharset(String charset) {
        // An empty argument falls back to "utf-8" before the value is stored on AppConfig.
        if (TextUtils.isEmpty(charset)) {
            charset = "utf-8";
        } else if (charset.contains("charset=")) {
            int start = charset.indexOf("charset=") + "charset=".length();
            charset = charset.substring(start);
            charset = "utf-8";
        }
        AppConfig.getInstance(context).setCharset(charset);
    }

    /**
     * 设置页面描述
     *
     * @param description
     */
    @JavascriptInterface
    public void getDescription(String description) {
        // The stored description is later used by openVideo as the title when the page gives none.
        AppConfig.getInstance(context).setDescription(description);
    }

    /**
     * 获取缓存大小
     */
    @JavascriptInterface
    public void getCacheSize(String callbackMethod) {
        // The total length of the app's cache directory is formatted by Formatter.formatFileSize
        // into a localised string such as "1.5 MB", then passed in single quotes.
        long cacheSize = Utils.getDirectoryLength(context.getCacheDir());
        String size = Formatter.formatFileSize(context, cacheSize);
        String js = "javascript:"
                + callbackMethod + "('" + size + "')";
        if (Utils.isLocalWebview(context)) {
            LocalBrowser localBrowser = (LocalBrowser) webview;
            localBrowser.postJs(js);
        } else {
            X5Browser webviewLocal = (X5Browser) webview;
            webviewLocal.postJs(js);
        }
    }

    /**
     * 设置屏幕手动方向
     *
     * @param orientation
     */
    @JavascriptInterface
    public void setScreenOrientation(String orientation) {
        // With isJsScreen off, the user gets a toast; with it on, an empty orientation is ignored
        // silently.
        if (AppConfig.getInstance(context).isJsScreen) {
            if (TextUtils.isEmpty(orientation)) {
                return;
            }
            if (jsCallback != null) {
                jsCallback.onCreenOrientation(orientation);
            }
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }

    /**
     * 控制底部导航栏
     */
    @JavascriptInterface
    public void controlBottomTabLayout(String tabbarJson, String barUrl) {
        // Needs both isBottomMenu and isJsBottomTab. The JSON and bar URL are passed to jsCallback
        // unparsed, with true as the first argument.
        if (AppConfig.getInstance(context).isBottomMenu && AppConfig.getInstance(context).isJsBottomTab) {
            if (jsCallback != null)
                jsCallback.controlBottomTabLayout(true, tabbarJson, barUrl);
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }

    /**
     * 设置底部Tab
     */
    @JavascriptInterface
    public void setBottomMenu(String bottomJson) {
        if (!AppConfig.getInstance(context).isBottomMenu) {
            Utils.showToast(context, "请开启菜单栏功能");
            return;
        }
        // The JSON is parsed outside any try block, so malformed input throws out of this call. A
        // negative item id is ignored.
        if (!TextUtils.isEmpty(bottomJson)) {
            BottomMenuItemModel bottomMenuItemModel = gson.fromJson(bottomJson, BottomMenuItemModel.class);
            if (bottomMenuItemModel.getItemId() >= 0) {
                bottomMenuListener.changeBottomMenu(bottomMenuItemModel);
            }
        }

    }

    /**
     * 控制左侧导航栏
     */
    @JavascriptInterface
    public void controlLeftMenuLayout(String leftMenuJson) {
        // Needs both isLeftMenu and isjsLeftMenu; the JSON goes to jsCallback unparsed.
        if (AppConfig.getInstance(context).isLeftMenu && AppConfig.getInstance(context).isjsLeftMenu) {
            if (jsCallback != null)
                jsCallback.controlLeftMenuLayout(leftMenuJson);
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }

    /**
     * 控制导航栏
     */
    @JavascriptInterface
    public void controllNavigateLayout(String navigateData, String isLongNav) {
        // Needs both isNav and isJsNavigator; isLongNav is passed through as given.
        if (AppConfig.getInstance(context).isNav && AppConfig.getInstance(context).isJsNavigator) {
            if (jsCallback != null)
                jsCallback.controlNavigatorLayout(navigateData, isLongNav);
        } else {
            Utils.showToast(context, "您没有开通此功能哦");
        }
    }

    /**
     * 注册推送标签
     */
    @JavascriptInterface
    public void registerPushTag(String data, String callback) {
        // Tags are comma-separated: "vip,beta" becomes ["vip","beta"], and "a,,b" keeps an empty
        // middle tag. The input "," splits to an empty array because String.split drops trailing
        // empty strings, which then triggers the at-least-one-tag toast.
        if (!AppConfig.getInstance(context).isPushTag) {
            Utils.showToast(context, "您没有开通此功能！");
            return;
        }
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(callback)) {
            return;
        }
        String[] datas = data.split(",");
        if (datas.length >= 0) {
            try {
                ArrayList<String> tags = new ArrayList<>();
                for (String tag :
                        datas) {
                    tags.add(tag);
                }
                // After the tag list and callback are checked through the model, tag registration
                // is delegated to OverrideUrlUtils.setTag together with the view.
                TagPushModel model = new TagPushModel(tags, callback);
                if (model.getTag() == null || model.getTag().size() == 0) {
                    Utils.showToast(context, "至少添加一个Tag");
                    return;
                }
                if (TextUtils.isEmpty(model.getCallbackMethod())) {
                    Utils.showToast(context, "请添加回调方法");
                    return;
                }
                OverrideUrlUtils.setTag(context, webview, model);


            } catch (Exception e) {
                Utils.showToast(context, "数据格式错误");
                return;
            }
        }

    }

    /**
     * 获取Phone信息
     */
    @JavascriptInterface
    public void setJsPhoneInfo(final String callbackMethod) {

        // With the flag off, the user gets a toast. Without READ_PHONE_STATE, the callback is
        // saved on AppConfig and a request is made with context acting as PermissionListener. With
        // the permission held, the phone info is sent as Gson JSON; a null result sends nothing.
        if (!AppConfig.getInstance(context).isReadPhone) {
            Utils.showToast(context, "您没有开启此功能");
        } else if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            AppConfig.getInstance(context).setCallbackPhoneState(callbackMethod);
            MyPermissionUtils permissionUtils = new MyPermissionUtils();
            permissionUtils.requestRunPermission(context, new String[]{Manifest.permission.READ_PHONE_STATE},
                    (PermissionListener) context, 10131);
        } else {
            PhoneInfoModel infoModel = Utils.getPhoneInfo(context);
            if (infoModel != null) {
                String json = gson.toJson(infoModel);
                String js = JavaScriptUtils.geneciCallbackFunction(callbackMethod, json);
                JavaScriptUtils.postJsInWebView(context, webview, js);
            }
        }
    }

    /**
     * 打开第三方浏览器
     */
    @JavascriptInterface
    public void openBrowser(String callback, String browser, String url) {
        // "UC", "QQ" and "Google" go through openBrowser2 with a fixed package, and "SYS" uses a
        // plain VIEW intent. Any other name does nothing, and a null name throws
        // NullPointerException from the string switch.
        switch (browser) {
            case "UC":
                openBrowser2("com.UCMobile", url, callback);
                break;
            case "QQ":
                openBrowser2("com.tencent.mtt", url, callback);
                break;
            case "Google":
                openBrowser2("com.android.chrome", url, callback);
                break;
            case "SYS":
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    // The callback gets "0" when the launch succeeded and "2" when startActivity
                    // threw.
                    String resultCode = JavaScriptUtils.geneciCallbackFunction(callback, "0");
                    JavaScriptUtils.postJsInWebView(context, webview, resultCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    String resultCode = JavaScriptUtils.geneciCallbackFunction(callback, "2");
                    JavaScriptUtils.postJsInWebView(context, webview, resultCode);
                }
                break;

        }
    }

    /**
     * 打开第三方浏览器
     */
    @JavascriptInterface
    public void openBrowser2(String br, String url, String callback) {
        // An empty package or URL returns with no callback.
        if (TextUtils.isEmpty(br) || TextUtils.isEmpty(url)) {
            return;
        }
        String resultCode = "0";
        try {
            if (Utils.isPkgInstalled(context, br)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));


                PackageManager pm = context.getPackageManager();
                // The VIEW intent is aimed at the package's launcher activity class, found through
                // its launch intent. If the package has no launch intent, the resulting
                // NullPointerException is caught and reported as "2".
                Intent appIntent = pm.getLaunchIntentForPackage(br);
                ComponentName ri = appIntent.resolveActivity(pm);
                String className = ri.getClassName();
                L.d(className);

                //打开浏览器
                intent.setClassName(br, className);
                context.startActivity(intent);
            } else {
                resultCode = "1";
                Utils.showToast(context, "未安装指定浏览器");
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "2";
        }
        // The result codes are "0" launched, "1" not installed (a toast is also shown) and "2" for
        // any exception.
        resultCode = JavaScriptUtils.geneciCallbackFunction(callback, resultCode);
        JavaScriptUtils.postJsInWebView(context, webview, resultCode);
    }

    /**
     * Audio后台播放
     */
    @JavascriptInterface
    public void audioBackstage(String audioBackstage) {
        // With jsAudioSwitch on, a non-empty value is stored in static Constants.AUDIO_SWITCH, and
        // an empty value is ignored.
        if (AppConfig.getInstance(context).jsAudioSwitch) {
            if (!TextUtils.isEmpty(audioBackstage)) {
                Constants.AUDIO_SWITCH = audioBackstage;
            }
        } else {
            Utils.showToast(context, "您没有开启此功能");
        }
    }

    /**
     * js下拉刷新
     */
    @JavascriptInterface
    public void downRefresh(String isRefresh, String callback) {
        // An empty isRefresh is ignored. callback is forwarded as given, even if it is empty.
        if (AppConfig.getInstance(context).jsControlRefresh) {
            if (TextUtils.isEmpty(isRefresh)) {
                return;
            }
            jsCallback.onJsRefreshEnable(isRefresh, callback);
        } else {
            Utils.showToast(context, "您没有开启此功能");
        }
    }

    /**
     * 下载文件
     */
    @JavascriptInterface
    public void downloadFile(String jsData, String callback) {
        if (!AppConfig.getInstance(context).jsDownloadFile) {
            Utils.showToast(context, "没有开启此功能!");
            return;
        }
        if (TextUtils.isEmpty(jsData) || TextUtils.isEmpty(callback)) {
            return;
        }
        // The payload and callback are stored in static Constants before the permission request,
        // because the request finishes after this call returns. A new call replaces any pending
        // values, and a non-empty js_data also makes openVideo ignore calls.
        Constants.js_data = jsData;
        Constants.js_callback = callback;
        MyPermissionUtils permissionUtils = new MyPermissionUtils();
        permissionUtils.requestRunPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                (PermissionListener) context, 10126);
    }

    /**
     * 打开视频
     */
    @JavascriptInterface
    public void openVideo(final String tempUlr, final String title) {
        // Runs only while Constants.js_data is empty. This method and downloadFile both write that
        // field, so after a launch stores the URL there, later calls are ignored until the field
        // is cleared.
        if (TextUtils.isEmpty(Constants.js_data)) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    String video_title = title;
                    Intent intent = new Intent();
                    // The player activity is addressed by a class-name string within this app's
                    // own package.
                    intent.setClassName(context, "com.jsyh.video.VideoActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("url", tempUlr);
                    bundle.putString("title", title);
                    // An empty title falls back to the page description saved by getDescription; a
                    // null description gives the player a null title.
                    if (TextUtils.isEmpty(title)) {
                        video_title = AppConfig.getInstance(context).getDescription();
                        bundle.putString("title", video_title);
                    }
                    intent.putExtras(bundle);
                    Constants.js_data = tempUlr;
                    // Started for a result, so control comes back to the hosting activity's result
                    // handler when the player closes.
                    context.startActivityForResult(intent, 2000);
                }
            });
        }
    }

    /**
     * 获取剪贴板内容
     *
     * @param callback
     */
    @JavascriptInterface
    public void getClipboardText(String callback) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder sb = new StringBuilder();
        // Each clip item is coerced to text and encoded by Gson as a JSON string literal, so items
        // "a" and "b" produce callback("a","b") with quotes escaped. A missing clipboard or an
        // empty clip sends no reply.
        if (clip != null) {
            ClipData clipdata = clip.getPrimaryClip();
            if (clipdata != null) {
                for (int c = 0; c < clipdata.getItemCount(); ++c) {
                    ClipData.Item item = clipdata.getItemAt(c);
                    sb.append(gson.toJson(item.coerceToText(context).toString()));
                    if (c < clipdata.getItemCount() - 1) {
                        sb.append(",");
                    }
                }
                String js = "javascript:"
                        + callback +
                        "(" + sb.toString() + ")";
                if (Utils.isLocalWebview(context)) {
                    LocalBrowser localBrowser = (LocalBrowser) webview;
                    localBrowser.postJs(js);
                } else {
                    X5Browser webviewLocal = (X5Browser) webview;
                    webviewLocal.postJs(js);
                }
            }
        }
    }

    /**
     * js调用Android扫码
     *  @param callbackMethod
     * @param extraField:回调字段
     */
    @JavascriptInterface
    public void qrcoder(String extraField, String callbackMethod) {
        // With isQRCode off, the user gets a toast and no scan starts.
        if (!AppConfig.getInstance(context).isQRCode) {
            Utils.showToast(context, "您没有开通扫一扫功能哦!");
            return;
        }
        // The scan type is reset to 0. extraField replaces Constants.controlQRCodeResult only when
        // non-empty, so an empty value keeps whatever an earlier call set.
        Constants.QRCODE_TYPE = 0;
        if (!TextUtils.isEmpty(extraField)) {
            Constants.controlQRCodeResult = extraField;
        }
        // The callback is stored on AppConfig and also passed straight to the scan launcher.
        AppConfig.getInstance(context).qrCallback = callbackMethod;
        OverrideUrlUtils.qrcoderWithCallback(context, callbackMethod);
    }
    /**
     * js调用Android扫码
     *
     * @param extraField:回调字段
     */
    @JavascriptInterface
    public void qrcoderWithCallback(String extraField) {
        // No feature-flag check here, and a null callback is passed, so only the extra field and
        // the scan type are prepared.
        Constants.QRCODE_TYPE = 0;
        if (!TextUtils.isEmpty(extraField)) {
            Constants.controlQRCodeResult = extraField;
        }
        OverrideUrlUtils.qrcoderWithCallback(context, null);
    }

    /**
     * 检查指纹硬件是否可用
     *
     * @param callBack
     */
    @JavascriptInterface
    public void checkFingerprint(String callBack) {
        // The reply is "1" when FingerprintIdentify reports usable hardware and "0" otherwise.
        FingerprintIdentify identify = new FingerprintIdentify(context);
        boolean isHardwareEnable = identify.isHardwareEnable();
        String js = isHardwareEnable ? "1" : "0";
        js = JavaScriptUtils.geneciCallbackFunction(callBack, js);
        JavaScriptUtils.postJsInWebView(context, webview, js);
    }

    /**
     * 指纹验证
     *
     * @param callBack
     */
    @JavascriptInterface
    public void fingerprint(String callBack) {
        // Verification is handed entirely to jsCallback with the callback name.
        jsCallback.onFingerprint(callBack);
    }

    /**
     * 复制当前地址到剪贴板
     */
    @JavascriptInterface
    public void copyUrlToClipboard() {
        // getUrl has to be read on the view's thread, so the copy is posted. The success toast
        // below is shown at once, before the posted copy has run.
        if (Utils.isLocalWebview(context)) {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    Utils.clipboardManager(context, ((LocalBrowser) webview).getUrl());
                }
            });
        } else {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    Utils.clipboardManager(context, ((X5Browser) webview).getUrl());
                }
            });
        }
        Utils.showToast(context, "复制成功!");
    }

    /**
     * 设置剪贴板
     *
     * @param url
     */
    @JavascriptInterface
    public void copyText(String url) {
        // The given text goes to the clipboard directly, with no feature gate and no emptiness
        // check.
        Utils.clipboardManager(context, url);
    }

    /**
     * 系统铃声
     */
    @JavascriptInterface
    public void msgRing() {
        // The default notification sound is played once, through the application context.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        android.media.Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
        r.play();
    }

    /**
     * 支付
     *
     * @param payStr
     */
    @JavascriptInterface
    public void pay(String payStr, String payType, String callback) {
        try {
            // Both arguments must be non-empty, and payType must be exactly "WEIXIN" or "ALIPAY"
            // (case-sensitive), before a PayModel is built.
            if (TextUtils.isEmpty(payStr)) {
                Utils.showToast(context, "订单数据不能为空!");
                return;
            }
            if (TextUtils.isEmpty(payType)) {
                Utils.showToast(context, "请输入支付类型!");
                return;
            }
            if (!"WEIXIN".equals(payType) && !"ALIPAY".equals(payType)) {
                Utils.showToast(context, "未识别的支付类型!");
                return;
            }
            PayModel payModel = new PayModel(payType, payStr, callback);
            if (payModel.getPaytype().equals("") || payModel.getPaytype() == null) {
                Utils.showToast(context, "支付类型不能为空！");
            } else if (payModel.getCallbackMethod().equals("") || payModel.getCallbackMethod() == null) {
                Utils.showToast(context, "支付完成之后回调方法不能为空！");
            } else {
                // Payment is delegated to OverrideUrlUtils.pay with the view. Any exception while
                // validating or building the model ends in the format-error toast.
                OverrideUrlUtils.pay(context, webview, payModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, "支付数据格式错误！");
        }
    }

    /**
     * js添加通讯录
     */  @JavascriptInterface
    public void addContact(String data, String callback) {
        // Contact access depends on isReadContacts for writing as well as reading.
        if (!AppConfig.getInstance(context).isReadContacts) {
            Utils.showToast(context, "您没有开启此功能");
            return;
        }
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(callback)) {
            return;
        }
        // The data and callback are kept in static Constants so they are still available when the
        // WRITE_CONTACTS request completes after this call.
        Constants.addContactData = data;
        Constants.addContactCallBack = callback;
        new MyPermissionUtils().requestRunPermission(context, new String[]{Manifest.permission.WRITE_CONTACTS}, (PermissionListener) context, 10125);
    }
    /**
     * js获取全部联系人
     */  @JavascriptInterface
      public void getAllContacts(String callback) {
          if (!AppConfig.getInstance(context).isReadContacts) {
              Utils.showToast(context, "您没有开启此功能");
              return;
          }
          if (TextUtils.isEmpty(callback)) {
              return;
          }
          // The all-contacts and single-contact requests store their callbacks in separate static
          // fields, so one pending request does not overwrite the other's callback.
          Constants.allContactCallBack = callback;
          new MyPermissionUtils().requestRunPermission(context, new String[]{Manifest.permission.READ_CONTACTS}, (PermissionListener) context, 10122);
      }
    /**
     * js获取单个联系人
     */  @JavascriptInterface
      public void getSingleContacts(String callback) {
          if (!AppConfig.getInstance(context).isReadContacts) {
              Utils.showToast(context, "您没有开启此功能");
              return;
          }
          if (TextUtils.isEmpty(callback)) {
              return;
          }
          // Same pattern as getAllContacts, with its own callback field.
          Constants.singleContactCallBack = callback;
          new MyPermissionUtils().requestRunPermission(context, new String[]{Manifest.permission.READ_CONTACTS}, (PermissionListener) context, 10121);
      }

    /**
     * 唤起其他浏览器
     *
     * @param url
     */
    @JavascriptInterface
    public void awakeOtherWebview(String url) {
        if (!AppConfig.getInstance(context).isBrowser) {
            Utils.showToast(context, "您没有开通此功能哦");
            return;
        }
        // With isBrowser on, the URL is handed to jsCallback unchanged; no URL validation happens
        // here.
        if (jsCallback != null) {
            jsCallback.onAwakeOtherBrowser(url);
        }
    }

    /**
     * js控制导航栏左侧按钮
     *
     * @param function
     * @param img
     * @param isLong:1时长期保存
     */
    @JavascriptInterface
    public void ctrlNavLeftBtnFun(String function, String img, String isLong) {
        // isLong "1" also saves both the function and the image in static Constants; any other
        // value, including null, applies the change only now.
        if (!TextUtils.isEmpty(isLong) && isLong.equals("1")) {
            Constants.IS_LONG_LEFT_BUTTON_FUNCTION = function;
            Constants.IS_LONG_LEFT_BUTTON_IMG = img;
        }
        jsCallback.controlNavLeftMenu(function, img);
    }

    /**
     * js控制导航栏右侧按钮
     *
     * @param function
     * @param img
     * @param isLong:1时长期保存
     */
    @JavascriptInterface
    public void ctrlNavRightBtnFun(String function, String img, String isLong) {
        // Same persistence rule as the left button, using the right-button fields.
        if (!TextUtils.isEmpty(isLong) && isLong.equals("1")) {
            Constants.IS_LONG_RIGHT_BUTTON_FUNCTION = function;
            Constants.IS_LONG_RIGHT_BUTTON_IMG = img;
        }
        jsCallback.controlNavRightMenu(function, img);
    }

    /**
     * js调用android登录
     *
     * @param loginJson
     */
    @JavascriptInterface
    public void login(String loginJson) {
        try {
            final LoginItem loginItem = gson.fromJson(loginJson, LoginItem.class);
            // A null or empty JSON string makes Gson return null, and the field read then throws
            // into the catch, giving the format-error toast.
            if (loginItem.platform.equals("") || loginItem.platform == null) {
                Utils.showToast(context, "登录平台不能为空！");
                return;
            }
            // At least one of forwardurl or callbackMethod is needed, so the login result has
            // somewhere to go.
            if (TextUtils.isEmpty(loginItem.forwardurl) && TextUtils.isEmpty(loginItem.callbackMethod)) {
                Utils.showToast(context, "登录成功后跳转地址与登录成功后回调的js函数不能同时为空！");
                return;
            }
            // Validation runs on the bridge thread; only the login flow itself is posted to the
            // main thread.
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    OverrideUrlUtils.login(context, webview, loginItem);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, "登录数据格式错误！");
        }
    }

    /**
     * 多图分享到微信朋友圈
     *
     * @param images:逗号分隔的图片地址
     * @param description
     */
    @JavascriptInterface
    public void shareMultiImage(String images, final String description) {
        // Only isShare is checked here, not isShareByPlatform as in the other share methods.
        if (!AppConfig.getInstance(context).isShare) {
            Utils.showToast(context, "请先开启分享功能!");
            return;
        }
        if (!TextUtils.isEmpty(images) && !TextUtils.isEmpty(description)) {
            String[] imageUrls = images.split(",");
            // Between 1 and 10 URLs are accepted. String.split drops trailing empty strings, so
            // "a.png,b.png," counts as 2. More than ten is ignored without a toast.
            if (imageUrls.length >= 1 && imageUrls.length <= 10) {
                DownPicUtil.loadPics(imageUrls, Constants.CACHE_PATH, new DownPicUtil.DownFinishListener() {
                    @Override
                    public void getDownPath(String path) {
                        L.e(path);
                    }

                    @Override
                    public void onDownPath(final List<String> filesPath) {
                        // The result is posted to the view so that the toast or share runs on the
                        // UI thread.
                        webview.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty list means no image was downloaded. Otherwise the local
                                // paths and description go to
                                // ShareManage.sharePicsToWXFriendCircle.
                                if (filesPath.isEmpty()) {
                                    Utils.showToast(context, "图片下载失败");
                                } else if (filesPath.size() < 1) {
                                    Utils.showToast(context, "可支持分享图片必须大于1");
                                } else {
                                    ShareManage.sharePicsToWXFriendCircle(context, description, filesPath);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 查看图片
     *
     * @param imageUrls
     * @param imageTexts
     * @param type:0到4，其他按1处理
     */
    @JavascriptInterface
    public void showImages(String[] imageUrls, String[] imageTexts, String type) {
        // Both arrays must be non-null and non-empty; otherwise nothing is posted.
        if (imageUrls != null && imageTexts != null && imageUrls.length != 0 && imageTexts.length != 0) {
            int showType = 1;
            // The type parses to an int in the range 0–4. For example, "3" stays 3, while "7",
            // "-1" and an unparseable "x" all become 1, and an empty type keeps the default of 1.
            if (!TextUtils.isEmpty(type)) {
                try {
                    showType = Integer.parseInt(type);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (showType < 0 || showType > 4) {
                    showType = 1;
                }
            }
            EventBusMessage showImagesMessage = EventBusMessage.Factory.factory("showImages");
            showImagesMessage.flage2 = showType;
            // URLs travel in args and captions in the object, both copied into new ArrayLists,
            // with showType in flage2 under tag "showImages".
            showImagesMessage.setArgs(new ArrayList<>(Arrays.asList(imageUrls)));
            showImagesMessage.setObject(new ArrayList<>(Arrays.asList(imageTexts)));
            EventBus.getDefault().post(showImagesMessage);
        }
    }
}
