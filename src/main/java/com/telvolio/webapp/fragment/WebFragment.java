/*
 * Hosts one web page inside MainActivity, shown in either a LocalBrowser or an X5Browser as chosen
 * by isLocalWebview(), and acts as the native side for the page's script calls. The browser
 * listeners report page start, progress, ready and error, and these drive the progress bar, the
 * loading view, a one-second timeout thread, the lazily inflated error layout and pull-to-refresh;
 * each page start also re-applies the nav bar and tab bar settings through control(). Script
 * requests such as location, fingerprint, screenshots, sharing, file upload and bar colours or
 * visibility arrive through the WebJsToNativeCallback methods, EventBus events and a local
 * broadcast receiver. Results go back to the page as "javascript:" URLs that call the function
 * name the page supplied. Permission requests first store what is pending (pendingImageUrl,
 * Constants.js_callback, Constants.object), so that a later grant or activity result can finish
 * the original action.
 */
package com.telvolio.webapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.MainThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.systembar.SystemBarHelper;
import com.google.gson.Gson;
import com.jsyh.fingerpirnt.FingerprintIdentify;
import com.jsyh.fingerpirnt.base.BaseFingerprint;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.ViewPagerActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.dialog.BrowserListDialog;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.dialog.FileUploadDialog;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.utils.AnimatorUtils;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.ScreenshortUtils;
import com.telvolio.webapp.utils.ThreadManager;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.ActionMenuPopuWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.PickerManager;
import droidninja.filepicker.utils.ImageCaptureManager;
import droidninja.filepicker.utils.Orientation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One instance is registered as the item-click, long-click, pull-to-refresh, web-touch,
 * upload-dialog and dialog-cancel listener, so all of these callbacks share the fields below. Many
 * methods cast getActivity() to MainActivity and touch its public views and flags, so the fragment
 * must be attached to a MainActivity and must have a created view when those callbacks run.
 */
public class WebFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        OnTabReselectListener, View.OnLongClickListener, WebJsToNativeCallback, OnRefreshListener
        , WebTouchLisetner, FileUploadDialog.UploadDialogListener, DialogInterface.OnCancelListener {

    /**
     * Set only in initWebview when the X5 layout is in use and stays null in local mode; postJS
     * relies on that null to pick the local browser instead.
     */
    public X5Browser x5Browser;

    /**
     * Set only in initWebview when isLocalWebview() is true; in X5 mode it stays null, so every
     * use is guarded by the same isLocalWebview() check or by a null check.
     */
    private LocalBrowser localBrowser;
    /**
     * Holds the starting title from the fragment arguments, then the latest title reported by
     * receivedTitleListener; setTitleText shows it unless the tab's own configured title applies.
     */
    private String titleText = "";
    private SmartRefreshLayout mRefreshLayout;
    private MainActivity mMainActivity;
    private ActionMenuPopuWindow popuWindow;
    private ClassicsHeader header;
    /**
     * Set to true by onRefresh and by the "back to home" branch of onTabReselect, and reset in
     * pageReadyListener; while it is true, pageStartedListener does not show loadingView.
     */
    private boolean isPullRefreshAction;//用于下拉刷新,控制除第一次外时禁用加载框

    /**
     * onCreate overwrites this with the "isFirstLoad" argument, which reads as false when the key
     * is missing. The first ready, error or timeout posts CheckUpdate(1) and clears it, so the
     * event is posted once per fragment. The splash and guide events also read it before they show
     * the loading view.
     */
    private boolean isFirstLoad = true;
    private ViewStub mErrorStub;
    private ProgressBar webProgress;
    private LinearLayout errorLayout;
    /**
     * Function codes passed to getFunction when the right and left nav buttons are clicked; they
     * come from the config in control() or from a script through controlNavRightMenu and
     * controlNavLeftMenu.
     */
    private String rightBtnFunction;
    private String leftBtnFunction;
    private WebFragmentBroadcastReceiver broadcastReceiver;
    /**
     * Chosen once in onCreateView from the transparency setting and the browser type, before the
     * root view is inflated.
     */
    private int rootLayoutId;
    /**
     * Set by pageErrorListener. The local pageReadyListener reads it and then resets it, so a
     * ready event that follows an error leaves the browser hidden and the error layout visible.
     */
    boolean webError = false;
    /**
     * Reset at every page start and set once progress passes the injection threshold, so plz.js
     * and the video script are injected once per page load rather than on every progress callback.
     */
    boolean webLoadOk = false;
    private CustomDialog customDialog = null;

    /**
     * Created with no explicit looper, so it runs on the looper of the thread that builds the
     * fragment. A message with a null obj is a control code: 0 and 1 show or hide the left nav
     * button, 2 and 3 hide or show the right one, and 6 carries the link and image data filled in
     * by requestFocusNodeHref. A message with a non-null obj carries the path of a downloaded
     * image.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only saveImage's download callback sets obj (to the saved path), so a null obj
            // separates the control codes from the "add to gallery" work.
            if (msg.obj == null) {
                switch (msg.what) {
                    // Code 0 is sent by controlNavLeftMenu for a numeric target and code 1 for any
                    // other target; the null check covers layouts that have no left button.
                    case 0:
                        if (((MainActivity) getActivity()).mLeftMenu != null) {
                            ((MainActivity) getActivity()).mLeftMenu.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (((MainActivity) getActivity()).mLeftMenu != null) {
                            ((MainActivity) getActivity()).mLeftMenu.setVisibility(View.GONE);
                        }
                        break;
                    // Codes 2 and 3 are the right-button counterparts, sent by
                    // controlNavRightMenu.
                    case 2:
                        if (((MainActivity) getActivity()).share != null) {
                            ((MainActivity) getActivity()).share.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (((MainActivity) getActivity()).share != null) {
                            ((MainActivity) getActivity()).share.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 6: {
                        // 长按图片链接，由requestFocusNodeHref回传链接与图片地址
                        String linkUrl = (String) msg.getData().get("url");
                        String imgSrc = (String) msg.getData().get("src");
                        // The image source and the link come from the "src" and "url" keys that
                        // requestFocusNodeHref filled in. Passing SRC_IMAGE_ANCHOR_TYPE makes the
                        // sheet offer both the image options and the link options.
                        showWindow(android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, imgSrc, linkUrl);
                        break;
                    }
                }
            } else {
                // 图片下载完成，插入相册并通知媒体库扫描
                String path = (String) msg.obj;
                // The last path segment becomes the gallery title; for example,
                // "/sdcard/pics/a.jpg" splits into ["", "sdcard", "pics", "a.jpg"] and gives
                // "a.jpg".
                String[] parts = path.split("/");
                String fileName = parts[parts.length - 1];
                // If the file cannot be found, insertImage's exception is only logged, and the
                // media scan broadcast below is still sent for the same path.
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)));
            }
        }
    };




    // 位置监听器
    class MyTencentLocationListener implements TencentLocationListener {

        /**
         * The callback is the page's JavaScript function name. The time is the update interval in
         * seconds given by the page; a value of zero or less means the page wants a single fix.
         */
        String callback;
        int time;
        public MyTencentLocationListener(String callback, int time){
            this.callback = callback;
            this.time = time;
        }

        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            // On success the fix is sent as a JSON object of string values wrapped in single
            // quotes; for example, callback "onLoc" gives
            // javascript:onLoc('{"Latitude":"31.2","Longitude":"121.4"}'). Any other error code
            // only logs, the page callback is not called, and updates keep coming.
            if(error == TencentLocation.ERROR_OK) {
                Map<String, String> map = new HashMap();
                map.put("Latitude", tencentLocation.getLatitude() + "");
                map.put("Longitude", tencentLocation.getLongitude() + "");
                Gson gson = new Gson();
                String json = gson.toJson(map);
                String callbackFunc = callback + "('" + json + "')";
                String script = "javascript:" + callbackFunc;
                JavaScriptUtils.postJsInWebView(getContext(), getBrowser(),script);
                // 如果只需要定位一次  则关闭监听
                if (time <= 0){
                    // Removes the listener held in the locationListener field, which location()
                    // sets to the listener it most recently registered.
                    mLocationManager.removeUpdates(locationListener);
                }
            }else{
                L.e("定位失败");
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    }

    /**
     * Created in initView only when mAppConfig.isLocation is on; location(), get_location_cancel
     * and onDestroy all depend on it.
     */
    private TencentLocationManager mLocationManager;
    /**
     * The most recent listener registered by location(); get_location_cancel and onDestroy pass it
     * to removeUpdates.
     */
    private MyTencentLocationListener locationListener;
    /**
     * The current fingerprint session. It is cancelled before a new one starts and again in
     * onPause and onDestroy, so only one session listens to the sensor.
     */
    private FingerprintIdentify mFingerprintIdentify;

    /**
     * Entry point for the page's fingerprint request; the result is reported later through the
     * given callback name.
     */
    @Override
    public void onFingerprint(String callback) {
        initFingerprint(callback);
    }


    /**
     * 初始化指纹鉴定功能
     * @param callback 回调
     */
    private void initFingerprint(String callback){

        // Any earlier identify session is cancelled first, so two sessions never report to the
        // page at once.
        if (mFingerprintIdentify != null){
            mFingerprintIdentify.cancelIdentify();
        }

        // Results reach the page as a quoted string argument: "1" for success and "0" for an
        // exception, an unavailable sensor or a final failure. For example, callback "fp" becomes
        // javascript:fp("0").
        mFingerprintIdentify = new FingerprintIdentify(getActivity(), new BaseFingerprint.FingerprintIdentifyExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                Log.e("tag", "Exception：" + exception.getLocalizedMessage());
                String callbackFunc = callback + "(" + "\"" + "0" + "\"" + ")";
                String script = "javascript:" + callbackFunc;
                // Each result goes through localBrowserPost or x5BrowserPost, which post loadUrl
                // to the browser view, so these library callbacks never touch the view directly
                // from their own thread.
                if (isLocalWebview()){
                    localBrowserPost(script);
                }else{
                    x5BrowserPost(script);
                }
            }
        });

        // When the library reports that fingerprint identification is not available, the page gets
        // "0" at once and no identify session is started.
        if (!mFingerprintIdentify.isFingerprintEnable()){
            String callbackFunc = callback + "(" + "\"" + "0" + "\"" + ")";
            String script = "javascript:" + callbackFunc;
            if (isLocalWebview()){
                localBrowserPost(script);
            }else{
                x5BrowserPost(script);
            }
            return;
        }

        // After this hint, failed matches only show the remaining attempts in a toast; the page
        // hears nothing until onSucceed or onFailed.
        Toast.makeText(context, "请按下指纹按钮识别", Toast.LENGTH_SHORT).show();

        // 开启指纹识别
        mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {
                // 此时已经识别成功，可以做解锁操作
                String callbackFunc = callback + "(" + "\"" + "1" + "\"" + ")";
                String script = "javascript:" + callbackFunc;
                if (isLocalWebview()){
                    localBrowserPost(script);
                }else{
                    x5BrowserPost(script);
                }
            }

            // A mismatch reports only to the user; no script call is made, so the page keeps
            // waiting for a final result.
            @Override
            public void onNotMatch(int availableTimes) {
                // availableTimes代表剩余机会次数
                Toast.makeText(context, "还可以尝试" + availableTimes + "次", Toast.LENGTH_SHORT).show();
            }

            // Reached when the library gives up on identification; the page gets "0", the same
            // value as for an unavailable sensor.
            @Override
            public void onFailed() {
                String callbackFunc = callback + "(" + "\"" + "0" + "\"" + ")";
                String script = "javascript:" + callbackFunc;
                if (isLocalWebview()){
                    localBrowserPost(script);
                }else{
                    x5BrowserPost(script);
                }
            }
        });
    }

    /**
     * Receives what == 1 from LoadThread when a page is too slow, because LoadThread cannot show a
     * dialog from its own thread. It shows a dialog whose retry button hides it and reloads
     * whichever browser is active.
     */
    class LoadHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // The retry listener refers to customDialog, which is assigned by this same
                    // statement and is set by the time the button can be clicked.
                    customDialog = new CustomDialog(context, "title", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.hide();
                            if (isLocalWebview()){
                                localBrowser.reload();
                            }else{
                                x5Browser.reload();
                            }
                        }
                    });
                    customDialog.show("数据加载失败", "取消", "重新加载");
                    // A timeout also counts as the end of the first load, so the update check is
                    // posted even when the first page never becomes ready.
                    if(isFirstLoad){
                        EventBus.getDefault().post(new CheckUpdate(1));
                        isFirstLoad = false;
                    }
                    break;
            }
        }
    }

    /**
     * Resets the seconds counter and clears the thread field. LoadThread's loop keeps running only
     * while the field still points at itself, so clearing it ends that thread after its current
     * sleep.
     */
    private void TimingStop() {
        timer = 0;
        thread = null;
    }

    /**
     * Polls once a second while it remains the current thread. timer counts the seconds since
     * start(), and loadProgress is written by the progress listeners from another thread.
     */
    public class LoadThread extends Thread{
        @Override
        public void run() {
            Thread currentThread = Thread.currentThread();
            super.run();

            // The identity test is the stop signal: TimingStop() or a later start() that stores a
            // new thread ends this loop.
            while (thread == currentThread ) {
                // Checks are made in this order: full progress stops quietly; progress under 70
                // after loadingTime_70 seconds shows the retry dialog; progress under 100 after
                // loadingTime_100 seconds shows it too. With both limits at 20, progress 65 at
                // second 20 takes the first timeout branch and progress 85 takes the second.
                if (loadProgress == 100){
                    TimingStop();
                }else if (loadProgress < 70 && timer >= loadingTime_70){
                    TimingStop();
                    mLoadhandler.sendEmptyMessage(1);
                }else if (loadProgress < 100 && timer >= loadingTime_100){
                    TimingStop();
                    mLoadhandler.sendEmptyMessage(1);
                }
                try {
                    // The counter is increased after the checks, so the first check sees timer 0
                    // and a limit of N fires on the pass about N seconds after start().
                    timer ++ ;
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records that the page asked for screenshot monitoring; onResume uses it to restart the
     * observer after onDestroyView has cleared it.
     */
    private boolean startScreenshort;
    /**
     * The observer returned by ScreenshortUtils.start; it is kept so it can be passed to
     * ScreenshortUtils.stop, and a null value tells onResume to start a new one.
     */
    private ContentObserver contentObserver;
    /**
     * The current LoadThread; its identity is what that thread compares against to decide whether
     * to keep running.
     */
    private LoadThread thread;
    /**
     * Built as a field initializer, so it is tied to the looper of the constructing thread, the
     * same one that owns handler.
     */
    private LoadHandler mLoadhandler = new LoadHandler();
    /**
     * Seconds elapsed since the current start(), counted by LoadThread.
     */
    private int timer = 0;
    /**
     * Latest progress value from 0 to 100 reported by either browser; LoadThread compares it with
     * 70 and 100.
     */
    private int loadProgress = 0;
    /**
     * Created in onActivityCreated. The camera branch of onUploadClick and the camera result in
     * onActivityResult both need it.
     */
    private ImageCaptureManager imageCaptureManager;
    /**
     * Content Uris of the picked or captured files, handed to the active chrome client by
     * uploadImageOk.
     */
    private Uri[] results;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Filled from Utils.allBrowser when appoint_browser is "0"; only its first entry is used.
     */
    private List<ResolveInfo> browserList;
    private CustomDialog qrDialog;
    /**
     * Used in onPause to request transient audio focus and in onResume to abandon it; aListener
     * ignores focus changes.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener aListener;

    /**
     * The IS_LONG_* values hold script settings that should persist (control "1"). An empty value
     * means control() falls back to the config default each time it runs.
     */
    private String IS_LONG_REFRESH = "";
    private String IS_LONG_BOTTOM = "";
    private String IS_LONG_NAVIGATE = "";
    /**
     * Fallback timeout in seconds when the config leaves a loading time empty.
     */
    private int defautl_time = 20;
    /**
     * Timeout limits in seconds for reaching 70% and 100% progress, parsed from the config in
     * initView.
     */
    private int loadingTime_70;
    private int loadingTime_100;
    /**
     * Starting URL from the arguments; onTabReselect can replace it with the tab's configured URL.
     */
    private String url;
    /**
     * Also the position in the bottom config items, used to look up this tab's URL, title and
     * mainUrl.
     */
    private int index;//tab_index
    private FileUploadDialog dialog;
    /**
     * Last progress value shown on the bar. Once it holds 100, the next progress callback
     * schedules the bar to hide after 800 ms and resets it to 0.
     */
    private int webProgressPer = 0;


    /**
     * Handles the result of recognising a QR code in a long-pressed image. A null result shows a
     * failure toast. Content that starts with "http" (which also covers "https") loads in the
     * active browser. When payment handling is off, any other content is shown as text in a dialog
     * whose confirm button only closes it.
     */
    private void codeResult(String content) {
        if (content == null) {
            Toast.makeText(context,"二维码识别失败",Toast.LENGTH_SHORT).show();
        }else {
            if (content.startsWith("http")) {
                if (isLocalWebview()){
                    localBrowser.loadUrl(content);
                }else{
                    x5Browser.loadUrl(content);
                }
            } else if (mAppConfig.isPay){
                if (!content.contains("alipay://")
                        && !content.contains("https://wx.tenpay.com/") && content.contains("weixin://")) {
                }
            } else {
                qrDialog = new CustomDialog(getContext(), content,
                        "取消", "确定", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qrDialog.hide();
                    }
                });
                qrDialog.show();
            }
        }
    }

    /**
     * 工具栏控制
     */
    private void control() {
        // 下拉刷新
        if (TextUtils.isEmpty(IS_LONG_REFRESH)) {
            // A stored script setting wins over the config flag. Re-applying it with control "1"
            // writes the same value back into IS_LONG_REFRESH and changes nothing.
            mRefreshLayout.setEnableRefresh(mAppConfig.isRefresh);
        }else {
            onJsRefreshEnable(IS_LONG_REFRESH,"1");
        }

        // The bar updates are posted to the main looper, so they run on the UI thread whichever
        // thread calls control().
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // 原生标题栏
                if (mAppConfig.isNav) {

                    // The config icon is applied only when the mipmap name resolves to a real
                    // resource id (greater than 0) and the button exists. It is skipped when a
                    // persistent left function has been stored in Constants, so a script-set
                    // button is not overwritten on every page start.
                    if (ResourcesUtil.getMipmapId(getContext(), mAppConfig.leftBtn) > 0
                            && ((MainActivity) getActivity()).mLeftMenu != null){
                        if (TextUtils.isEmpty(Constants.IS_LONG_LEFT_BUTTON_FUNCTION)) {
                            int mMipmapId = ResourcesUtil.getMipmapId(getContext(), mAppConfig.leftBtn);
                            mMainActivity.mLeftMenu.setImageResource(mMipmapId);
                            leftBtnFunction = mAppConfig.navBarLeftBtnFunction;
                            mMainActivity.dynamicLeftNavigation = leftBtnFunction;
                        }



                    }

                    // Same rule for the right button: a config icon and function apply only while
                    // no persistent right function is stored in Constants.
                    if (ResourcesUtil.getMipmapId(getActivity(), mAppConfig.rightBtn) > 0
                            && ((MainActivity) getActivity()).share != null){
                        if (TextUtils.isEmpty(Constants.IS_LONG_RIGHT_BUTTON_FUNCTION)){
                            int mMipmapId = ResourcesUtil.getMipmapId(getActivity(), mAppConfig.rightBtn);
                            ((MainActivity) getActivity()).share.setImageResource(mMipmapId);
                            rightBtnFunction = mAppConfig.navBarRightBtnFunction;
                            mMainActivity.dynamicRightNavigation = rightBtnFunction;
                        }
                    }



                    // A nav alpha string below 1 means the bar is translucent. A stored script
                    // alpha wins; otherwise Utils.initColorAlpha converts the config value into
                    // the integer string that onJsNavBarAlpha passes to Drawable.setAlpha, whose
                    // range is 0 to 255.
                    if (Float.parseFloat(mAppConfig.navBarAlphaStr) < 1){
                        if (!TextUtils.isEmpty(Constants.IS_LONG_NAV_ALPHA)){
                            onJsNavBarAlpha(Constants.IS_LONG_NAV_ALPHA);
                        }else {
                            String alpha = Utils.initColorAlpha(mAppConfig.navBarAlphaStr);
                            onJsNavBarAlpha(alpha);
                        }
                    }

                    // The config value is applied with control "0" so it is not stored. A stored
                    // script value is re-applied with "1", which keeps it in IS_LONG_NAVIGATE.
                    if (TextUtils.isEmpty(IS_LONG_NAVIGATE)){
                        controlNavigatorLayout(mAppConfig.controlHidenNavBar, "0");
                    }else {
                        controlNavigatorLayout(IS_LONG_NAVIGATE, "1");
                    }

                }

                // tabbar
                if (mAppConfig.isBottomMenu) {
                    // Tab bar translucency follows the same rule: a stored script alpha first,
                    // then the converted config alpha.
                    if (Float.parseFloat(mAppConfig.tabBarAlphaStr) < 1){
                        if (!TextUtils.isEmpty(Constants.IS_LONG_TAB_ALPHA)) {
                            onJsTabbarAlpha(Constants.IS_LONG_TAB_ALPHA);
                        }else {
                            String alpha = Utils.initColorAlpha(mAppConfig.tabBarAlphaStr);
                            onJsTabbarAlpha(alpha);
                        }
                    }

                    // The first argument is false here, unlike the script path in
                    // controlBottomTabLayout, which passes true for both flags.
                    if (TextUtils.isEmpty(IS_LONG_BOTTOM)) {
                        mMainActivity.controlBottomTabLayout(false,mAppConfig.controlHidenTabBar,false);
                    }else {
                        mMainActivity.controlBottomTabLayout(false,IS_LONG_BOTTOM,false);
                    }

                }
            }
        });
    }

    /**
     * Builds a share item from the current page title and URL, the app logo and the config
     * description. An empty description falls back to the page title, so a share always has some
     * text.
     */
    private void getShare() {
        String title, desc, link;
        if (isLocalWebview()){
            title = localBrowser.getTitle();
            desc = mAppConfig.description;
            link = localBrowser.getUrl();
        }else {
            title = x5Browser.getTitle();
            desc = mAppConfig.description;
            link = x5Browser.getUrl();
        }

        if (TextUtils.isEmpty(desc))
            desc = title;

        ShareItem item = new ShareItem(title, desc, Utils.getLogoImage(context), link, "");
        OverrideUrlUtils.share(context, item,0);
    }

    @Override
    protected void initData() {
    }

    /**
     * When the native title is shown, titleTextSize is parsed with Float.parseFloat, so a
     * non-numeric config value throws here.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        if(!mAppConfig.isShowNavTitle){
            ((MainActivity)getActivity()).title.setVisibility(View.GONE);
        }else {
            float size = Float.parseFloat(mAppConfig.titleTextSize);
            ((MainActivity)getActivity()).title.setTextSize(size);
            ((MainActivity)getActivity()).title.setText(titleText);
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Converts the config timeouts from strings; an empty value uses defautl_time (20 seconds),
     * and a non-numeric value throws NumberFormatException.
     */
    @Override
    protected void initView(View view) {
        if (TextUtils.isEmpty(mAppConfig.loadingTime_70)){
            loadingTime_70 = defautl_time;
        }else{
            loadingTime_70 = Integer.parseInt(mAppConfig.loadingTime_70);
        }

        if(TextUtils.isEmpty(mAppConfig.loadingTime_100)){
            loadingTime_100 = defautl_time;
        }else {
            loadingTime_100 = Integer.parseInt(mAppConfig.loadingTime_100);
        }

        // The error layout lives in a ViewStub and is inflated only on the first page error.
        mErrorStub = (ViewStub) view.findViewById(R.id.vsErrorLayout);
        webProgress = (ProgressBar) view.findViewById(R.id.webProgress);
        webProgress.setMax(100);

        // With the loading indicator turned off, the bar starts hidden.
        if(!mAppConfig.isLoading){
            webProgress.setVisibility(View.GONE);

        }

        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);


        // 标题栏透明时为状态栏留出顶部空间
        if (Utils.isAlpha(mAppConfig.navBarAlpha) && !Utils.isAlpha(mAppConfig.tabBarAlpha)) {
            // The status bar height becomes top padding so the content starts below it; below
            // Lollipop the height is doubled, for example 24 px becomes 48 px.
            int height = SystemBarHelper.getStatusBarHeight(getContext());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                height = SystemBarHelper.getStatusBarHeight(getContext()) * 2;
            }
            mRefreshLayout.setPadding(mRefreshLayout.getPaddingLeft(),
                    height, mRefreshLayout.getPaddingRight(), mRefreshLayout.getPaddingBottom());
            mRefreshLayout.requestLayout();
        }

        // Pull-to-refresh is wired before initWebview, because the page listeners call
        // mRefreshLayout.finishRefresh as soon as loading begins.
        header = (ClassicsHeader) view.findViewById(R.id.header);
        header.setPrimaryColor(Color.WHITE);
        mRefreshLayout.setEnableRefresh(mAppConfig.isRefresh);
        mRefreshLayout.setOnRefreshListener(this);

        initWebview(view);

        // The location manager exists only when location is enabled in the config; location()
        // needs it.
        if (mAppConfig.isLocation){
            // 腾讯定位
            mLocationManager = TencentLocationManager.getInstance(getActivity());
        }
        // Remote debugging of web contents is turned on only for debuggable builds, and only on
        // KitKat and later, where the call is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    private void initWebview(View view) {
        if (isLocalWebview()){
            localBrowser = (LocalBrowser) view.findViewById(R.id.localBrowser);
            localBrowser.setBridge(getActivity(), this);
            localBrowser.setJsToNavite(getActivity(),this);
            // Returning false leaves every touch for the browser's own handling.
            localBrowser.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            localBrowser.setVerticalScrollBarEnabled(false);
            localBrowser.setVideoFullView((FrameLayout) getActivity().findViewById(R.id.frameLayout));
            // Only the local browser gets the activity as its full-screen video callback.
            localBrowser.setVideoFullViewCallback(mMainActivity);
            initLocalBrowserLinstener();

            if (!TextUtils.isEmpty(mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl())
                    && !mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl().equals(url)){
                localBrowser.loadUrl(mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl());
            }else{
                localBrowser.loadUrl(url);
            }

        }else{
            x5Browser = (X5Browser) view.findViewById(R.id.browser);
            // The X5 view is made visible here.
            x5Browser.setVisibility(View.VISIBLE);
            x5Browser.setBridge(getActivity(), this);
            x5Browser.setJsToNavite(getActivity(),this);
            x5Browser.getView().setVerticalScrollBarEnabled(false);
            x5Browser.setVideoFullView( (FrameLayout) getActivity().findViewById(R.id.frameLayout));
            x5BrowserListener();

            if (!TextUtils.isEmpty(mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl())
                    && !mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl().equals(url)){
                x5Browser.loadUrl(mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl());
            }else{
                x5Browser.loadUrl(url);
            }
        }
    }


    /**
     * The callback and interval are first saved in Constants, so a permission grant (request 130
     * or activity result 1300) can replay this call. The interval is given in milliseconds; for
     * example, time 5 gives 5000. Each call creates a new listener and stores it in
     * locationListener.
     */
    private void location(int time, String js_callback){
        Constants.js_callback = js_callback;
        Constants.object = new Integer(time);
        // 按time秒间隔定位
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(time * 1000)
                .setRequestLevel(3);

        locationListener = new MyTencentLocationListener(js_callback,time);
        mLocationManager.requestLocationUpdates(request, locationListener);
    }

    /**
     * No arguments are set, so onCreate keeps the field defaults apart from what the caller adds
     * later with setArguments.
     */
    public static WebFragment newInstance() { return new WebFragment();}

    /**
     * Opens a URL in a specific installed app: an empty newUrl means the current page. The target
     * class is the package's launcher activity, so the caller checks the package with
     * Utils.isAvilible first. Posting with a 0 delay runs the launch on the handler's thread after
     * the current callback returns.
     */
    private void openUrl(String packageName, String newUrl) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = getActivity().getPackageManager();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url;
                if (TextUtils.isEmpty(newUrl))
                    url = Uri.parse(isLocalWebview() ? localBrowser.getUrl() :  x5Browser.getUrl());
                else
                    url = Uri.parse(newUrl);
                intent.setData(url);
                String className = pm.getLaunchIntentForPackage(packageName).resolveActivity(pm).getClassName();
                intent.setClassName(packageName, className);
                startActivity(intent);
            }
        },0);
    }

    /**
     * Shows the tab's configured title only when the page URL equals the tab's configured URL and
     * that title is non-empty; any other page shows the last title the browser reported.
     */
    private void setTitleText(String url) {
        if (!TextUtils.isEmpty(mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl())
                && mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl().equals(url) &&
                !TextUtils.isEmpty(mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getTitle())){
            ((MainActivity) getActivity()).title.setText(mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getTitle());

        }else {
            ((MainActivity) getActivity()).title.setText(titleText);
        }
    }

    /**
     * The lists are cast to ArrayList for the Bundle, so callers must pass ArrayList instances.
     * The orientation is sent as a string, and index picks the first image shown.
     */
    private void showWebImage( List<String> src, List<String> titles, int index, int orientation) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list_image", (ArrayList<String>) src);
        if (titles != null){
            bundle.putStringArrayList("image_titles", (ArrayList<String>) titles);
        }
        bundle.putString("orientation", orientation + "");
        bundle.putInt("index", index);
        intent.putExtra("bundle",bundle);
        intent.setClass(context, ViewPagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds a bottom sheet that matches what was long-pressed. It returns without showing
     * anything when none of the options that apply to that type is enabled. Image links also
     * reveal the link rows, and plain links hide the image group. Each option is then hidden again
     * if its own config flag is off.
     */
    private void showWindow(final int type, final String imgSrc, final String linkUrl) {
        bottomSheetDialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.longclick_dialog, null);
        bottomSheetDialog.setContentView(view);
        if (type == android.webkit.WebView.HitTestResult.IMAGE_TYPE){
            if (!mAppConfig.longClickSaveImage && !mAppConfig.longClickCopyImageUrl && !mAppConfig.isQRCode)
                return;
            if (!mAppConfig.isQRCode){
                view.findViewById(R.id.qrCode).setVisibility(View.GONE);
            }
        }else if (type == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
            if (!mAppConfig.longClickSaveImage && !mAppConfig.longClickCopyImageUrl && !mAppConfig.longClickCopyUrl && !mAppConfig.isBrowser && !mAppConfig.isQRCode)
                return;
            view.findViewById(R.id.srcImageLayout).setVisibility(View.VISIBLE);
            if (!mAppConfig.isQRCode){
                view.findViewById(R.id.qrCode).setVisibility(View.GONE);
            }
        }else if (type == android.webkit.WebView.HitTestResult.ANCHOR_TYPE){
            if (!mAppConfig.longClickCopyUrl && !mAppConfig.isBrowser)
                return;
            view.findViewById(R.id.srcImageLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.type1).setVisibility(View.GONE);
        }

        if (!mAppConfig.longClickCopyImageUrl){
            view.findViewById(R.id.copyImageUrl).setVisibility(View.GONE);
        }
        if (!mAppConfig.longClickCopyUrl){
            view.findViewById(R.id.copyUrl).setVisibility(View.GONE);
        }
        if (!mAppConfig.isBrowser){
            view.findViewById(R.id.openBrowser).setVisibility(View.GONE);
        }
        if (!mAppConfig.longClickSaveImage){
            view.findViewById(R.id.saveImage).setVisibility(View.GONE);
        }


        // The handler takes (link, image) in that order, so linkUrl becomes its url and imgSrc
        // becomes its imgUrl.
        BottomSheetItemClick click = new BottomSheetItemClick(linkUrl, imgSrc);
        view.findViewById(R.id.cancel).setOnClickListener(click);
        view.findViewById(R.id.copyImageUrl).setOnClickListener(click);
        view.findViewById(R.id.copyUrl).setOnClickListener(click);
        view.findViewById(R.id.openBrowser).setOnClickListener(click);
        view.findViewById(R.id.saveImage).setOnClickListener(click);
        view.findViewById(R.id.qrCode).setOnClickListener(click);
        // The sheet is forced to the expanded state when shown, so every visible row is reachable
        // without dragging.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialogInterface).
                        findViewById(R.id.design_bottom_sheet));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        } else {
            bottomSheetDialog.show();
        }
    }

    /**
     * Runs the chosen long-press action. A disabled option shows a toast and returns early, so the
     * sheet stays open; every other path ends by dismissing it.
     */
    class BottomSheetItemClick implements View.OnClickListener {

        String url;
        String imgUrl;

        public BottomSheetItemClick(String url, String imgUrl) {
            this.url = url;
            this.imgUrl = imgUrl;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.copyImageUrl:
                    if (mAppConfig.longClickCopyImageUrl){
                        Utils.clipboardManager(context,imgUrl);
                    }else{
                        Toast.makeText(mMainActivity,"您还没有开启此功能",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case R.id.saveImage:
                    if (mAppConfig.longClickSaveImage){
                        // The URL is stored before the permission check, so if the check starts a
                        // permission request, result 121 (or activity result 1210) can still save
                        // this image.
                        pendingImageUrl = imgUrl;
                        if (PermissionUtils.permissionStorageHandle(WebFragment.this, true, 121, 1210)){
                            saveImage(imgUrl);
                        }
                    }else{
                        Toast.makeText(mMainActivity,"您还没有开启此功能",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case R.id.qrCode:
                    // QR recognition uses request 122 and activity result 1220; it has no config
                    // check here because the row is already hidden when isQRCode is off.
                    pendingImageUrl = imgUrl;
                    if (PermissionUtils.permissionStorageHandle(WebFragment.this, true, 122, 1220))
                        QRCodeComponent.image(getActivity(), imgUrl);
                    break;
                case R.id.openBrowser:
                    if (mAppConfig.isBrowser){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // An implicit VIEW intent lets the system choose the app that opens the
                        // link.
                        Uri uriurl = Uri.parse(url);
                        intent.setData(uriurl);
                        startActivity(intent);
                    }else{
                        Toast.makeText(mMainActivity,"您还没有开启此功能",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case R.id.copyUrl:
                    if (mAppConfig.longClickCopyUrl){
                        Utils.clipboardManager(context,url);
                    }else{
                        Toast.makeText(mMainActivity,"您还没有开启此功能",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
            }
            bottomSheetDialog.dismiss();
        }
    }

    // 长按的图片：存储权限允许后保存或识别
    private String pendingImageUrl;

    /**
     * Downloads the image; when the saved path comes back, it shows the path and sends it to
     * handler, whose non-null obj branch adds the file to the gallery.
     */
    private void saveImage(String imgUrl) {
        DownPicUtil.downPic(context, imgUrl, new DownPicUtil.DownFinishListener() {
            @Override
            public void getDownPath(String path) {
                Utils.showToast(context,"图片路径：" + path);
                Message message = Message.obtain();
                message.obj = path;
                handler.sendMessage(message);
            }

            @Override
            public void onDownPath(List<String> downPathList) {

            }
        });
    }

    /**
     * Storing a new thread also stops any earlier LoadThread, since that loop only keeps going
     * while the field points at itself.
     */
    private void start() {
        // 新页面从零计时、从零进度开始
        timer = 0;
        loadProgress = 0;
        thread = new LoadThread();
        thread.start();
    }

    /**
     * Passes the cancellation to the active browser's chrome client, which holds the page's
     * pending file request.
     */
    private void uploadCance() {
        if (isLocalWebview()){
            localBrowser.getLocalBrowserChromeClient().cancelUpload();
        }else{
            x5Browser.getX5BrowserChromeClient().cancelUpload();
        }
    }

    /**
     * Passes the chosen Uris to the active browser's chrome client, which answers the page's file
     * request.
     */
    private void uploadImageOk(Uri[] results) {
        if (isLocalWebview()){
            localBrowser.getLocalBrowserChromeClient().uploadImage(results);
        }else{
            x5Browser.getX5BrowserChromeClient().uploadImage(results);
        }
    }

    /**
     * Wires the X5 page lifecycle to the shared progress, loading, error and title handling, and
     * makes this fragment the long-click and touch listener.
     */
    private void x5BrowserListener() {
        x5Browser.setWebTouchLisetner(this);

        x5Browser.setBrowserLisetner(new X5BrowserClientListener() {

            @Override
            public void pageBeforeStartListeners(X5Browser view, String url) {

            }

            @Override
            public void pageStartedListener(X5Browser view, String url, Bitmap favicon) {
                // A new page clears webLoadOk so the scripts are injected again, and re-applies
                // the bar settings. With no network it only shows a toast and ends the refresh;
                // otherwise it shows the loading view (progressType "1", not a pull refresh) and
                // starts the timeout thread when isTimeout is on.
                webLoadOk = false;
                control();

                if (Utils.isNetworkAvailable(context) == 0){
                    Utils.showToast(context, "暂无网络");
                    mRefreshLayout.finishRefresh(true);
                }else{
                    if (loadingView != null && !isPullRefreshAction && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("1"))
                        loadingView.show();
                    if (mAppConfig.isTimeout)
                        start();
                }

                // A leftover error layout is hidden as soon as the next load starts, and the
                // browser is shown again.
                if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE){
                    errorLayout.setVisibility(View.GONE);
                    x5Browser.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void pageReadyListener(X5Browser view, String url) {
                // The image list is reset before the scripts run, so it holds only this page's
                // images. The first script reports each img whose class contains "bslImgClick"
                // through readImageUrl; the second makes those images call openImage when tapped,
                // which leads to onImageClick.
                mAppConfig.listimg = new ArrayList<>();
                JavaScriptUtils.postJsInWebView(getContext(), x5Browser, " javascript:(function () {            var objs = document.getElementsByTagName('img');            for (var i = 0; i < objs.length; i++) {                var className = objs[i].getAttribute('class');                if (className !=null && className.indexOf('bslImgClick')>=0){                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);                }            }        })()");
                JavaScriptUtils.postJsInWebView(getContext(), x5Browser, "javascript:(function () {var objs = document.getElementsByTagName('img');for (var i = 0; i < objs.length; i++) {var className = objs[i].getAttribute('class');if (className !=null && className.indexOf('bslImgClick')>=0){objs[i].onclick=function(){ window.local_telvolio_obj.openImage(this.src);}} }})()");


                // The first page to become ready posts the update check once.
                if (isFirstLoad) {
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                mRefreshLayout.finishRefresh(true);
                isPullRefreshAction = false;
                // The loading view is dismissed only while the fragment is resumed; onPause and
                // onResume dismiss it as well.
                if(loadingView != null && isResumed())

                    loadingView.dismiss();

            }

            // Hides the browser and shows the error layout with the code and a message: "网络错误"
            // with no network, the timeout text for code -7, and "连接错误" for any other code.
            @Override
            public void pageErrorListener(X5Browser view, String url, int errorCode) {

                if (isFirstLoad) {
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                if(loadingView != null)
                    loadingView.dismiss();
                mRefreshLayout.finishRefresh(true);
                x5Browser.setVisibility(View.GONE);

                webError = true;

                // A ViewStub can only be inflated once, so the inflated layout is kept and reused
                // for later errors; its reload button routes to this fragment's onClick.
                if (errorLayout == null){
                    errorLayout = (LinearLayout) mErrorStub.inflate();
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.findViewById(R.id.reload).setOnClickListener(WebFragment.this);

                }else{
                    errorLayout.setVisibility(View.VISIBLE);
                }

                TextView error = (TextView) errorLayout.findViewById(R.id.error);
                TextView errorCodeTV = (TextView) errorLayout.findViewById(R.id.errorCode);
                errorCodeTV.setText("错误代码: " + errorCode);
                if (Utils.isNetworkAvailable(getContext()) == 0){
                    error.setText("网络错误");
                }else{
                    if ( errorCode == -7){
                        error.setText("网络连接超时");
                    }else{
                        error.setText("连接错误");
                    }
                }

            }

        });

        x5Browser.setBrowserChromeClientListener(new X5ChromeClientListener() {

            @Override
            public void pageProgressListener(X5Browser view, int progress) {
                // The first callback at or above 90 injects plz.js and then calls injectOk after a
                // one-second delay; the video script, when enabled, is sent at once.
                if (view.getProgress() >= 90 && !webLoadOk){

                    webLoadOk = true;

                    // 延时注入脚本
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JavaScriptUtils.injectJSFile(getContext(), x5Browser,"plz.js");
                            JavaScriptUtils.postJsInWebView(getContext(), x5Browser, "javascript:(!function(){window.local_telvolio_obj.injectOk();}())");
                        }
                    },1000);
                    if (mAppConfig.interceptVideo){
                        JavaScriptUtils.postJsInWebView(context,x5Browser,JavaScriptUtils.videoJS);
                    }
                }

                // loadProgress feeds the LoadThread checks.
                loadProgress = progress;
                // The bar hides one callback after it reaches 100. For example, callbacks 40, 100,
                // 100 show 40, then 100, and the second 100 schedules the hide after 800 ms and
                // resets webProgressPer to 0.
                if (webProgressPer == 100 && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("0") && mAppConfig.isLoading){
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webProgress.setVisibility(View.GONE);
                            webProgressPer = 0;
                        }
                    },800);
                }else{
                    webProgressPer = progress;
                    if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("0") && mAppConfig.isLoading){
                        webProgress.setVisibility(View.VISIBLE);
                        webProgress.setProgress(webProgressPer);
                    }
                }
            }

            // Titles only matter when the native nav bar is shown; setTitleText then chooses
            // between the tab title and the page title.
            @Override
            public void receivedTitleListener(X5Browser view, String title) {
                if (mAppConfig.isNav){
                    String url = view.getUrl();
                    titleText = title;
                    setTitleText(url);
                }
            }
        });
        x5Browser.setOnLongClickListener(this);
    }


    // Local浏览器回调方法
    private void initLocalBrowserLinstener() {
        // Same wiring for the local browser, with these differences: injection happens at 80% with
        // no delay, and the browser is shown again in pageReadyListener instead of at page start.
        localBrowser.setWebTouchLisetner(this);

        localBrowser.setBrowserLisetner(new LocalBrowserClientListener() {

            @Override
            public void pageBeforeStartListeners(LocalBrowser view, String url) {
            }

            @Override
            public void pageStartedListener(LocalBrowser view, String url, Bitmap favicon) {
                webLoadOk = false;
                control();

                if (Utils.isNetworkAvailable(context) == 0){
                    Utils.showToast(context, "暂无网络");
                    mRefreshLayout.finishRefresh(true);
                }else{
                    if (loadingView != null && !isPullRefreshAction && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("1"))
                        loadingView.show();
                    if (mAppConfig.isTimeout)
                        start();
                }
            }

            @Override
            public void pageReadyListener(LocalBrowser view, String url) {
                mAppConfig.listimg = new ArrayList<>();
                JavaScriptUtils.postJsInWebView(getContext(), localBrowser, " javascript:(function () {            var objs = document.getElementsByTagName('img');            for (var i = 0; i < objs.length; i++) {                var className = objs[i].getAttribute('class');                if (className !=null && className.indexOf('bslImgClick')>=0){                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);                }            }        })()");
                JavaScriptUtils.postJsInWebView(getContext(), localBrowser, "javascript:(function () {var objs = document.getElementsByTagName('img');for (var i = 0; i < objs.length; i++) {var className = objs[i].getAttribute('class');if (className !=null && className.indexOf('bslImgClick')>=0){objs[i].onclick=function(){ window.local_telvolio_obj.openImage(this.src);}} }})()");

                if (isFirstLoad) {
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }

                mRefreshLayout.finishRefresh(true);
                isPullRefreshAction = false;
                if(loadingView != null && isResumed())
                    loadingView.dismiss();
                // If no error happened since the last ready event, the error layout is hidden and
                // the browser shown. The flag is then cleared, so an errored page stays hidden
                // until the next successful ready.
                if (!webError) {
                    if (errorLayout != null)
                        errorLayout.setVisibility(View.GONE);
                    localBrowser.setVisibility(View.VISIBLE);
                }
                webError = false;
            }

            @Override
            public void pageErrorListener(LocalBrowser view, String url, int errorCode) {

                if (isFirstLoad) {
                    EventBus.getDefault().post(new CheckUpdate(1));
                    isFirstLoad = false;
                }
                if(loadingView != null)
                    loadingView.dismiss();
                mRefreshLayout.finishRefresh(true);
                localBrowser.setVisibility(View.GONE);

                webError = true;

                if (errorLayout == null){
                    errorLayout = (LinearLayout) mErrorStub.inflate();
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.findViewById(R.id.reload).setOnClickListener(WebFragment.this);

                }else{
                    errorLayout.setVisibility(View.VISIBLE);
                }

                TextView error = (TextView) errorLayout.findViewById(R.id.error);
                TextView errorCodeTV = (TextView) errorLayout.findViewById(R.id.errorCode);
                errorCodeTV.setText("错误代码: " + errorCode);
                if (Utils.isNetworkAvailable(getContext()) == 0){
                    error.setText("网络错误");
                }else{
                    if (errorCode == -7){
                        error.setText("网络连接超时");
                    }else{
                        error.setText("连接错误");
                    }
                }
            }

        });

        localBrowser.setBrowserChromeClientListener(new LocalChromeClientListener() {

            @Override
            public void pageProgressListener(LocalBrowser view, int progress) {

                // The first callback at or above 80 injects plz.js, then calls injectOk, then the
                // optional video script, all in this same call.
                if (view.getProgress() >= 80 && !webLoadOk){
                    webLoadOk = true;
                    JavaScriptUtils.injectJSFile(getContext(), localBrowser,"plz.js");
                    JavaScriptUtils.postJsInWebView(getContext(), localBrowser, "javascript:(!function(){window.local_telvolio_obj.injectOk();}())");
                    if (mAppConfig.interceptVideo){
                        JavaScriptUtils.postJsInWebView(context,localBrowser,JavaScriptUtils.videoJS);
                    }
                }

                loadProgress = progress;

                // Same hide-after-100 rule as the X5 listener: the callback after a recorded 100
                // schedules the hide and resets the counter.
                if (webProgressPer == 100 && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("0")){
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webProgress.setVisibility(View.GONE);
                            webProgressPer = 0;
                        }
                    },800);
                }else{
                    webProgressPer = progress;
                    if (!TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("0") && mAppConfig.isLoading){
                        webProgress.setVisibility(View.VISIBLE);
                        webProgress.setProgress(webProgressPer);
                    }
                }
            }

            @Override
            public void receivedTitleListener(LocalBrowser view, String title) {
                if (mAppConfig.isNav){
                    String url = view.getUrl();
                    titleText = title;
                    setTitleText(url);
                }
            }
        });
        localBrowser.setOnLongClickListener(this);
    }


    /**
     * Used for back navigation. It re-applies the bar settings before reporting whether the active
     * browser can go back, and returns false when the browser is not created yet.
     */
    public boolean canGoback() {
        if (isLocalWebview()){
            if (localBrowser != null) {
                control();
                return localBrowser.canGoBack();
            }
        }else{
            if (x5Browser != null) {
                control();
                return x5Browser.canGoBack();
            }
        }
        return false;
    }

    /**
     * control "1" stores the target so that control() applies it again on later page starts.
     * touchHide is cleared so the swipe state does not block the change.
     */
    @Override
    public void controlBottomTabLayout(boolean isTarget, String target, String control) {

        if ("1".equals(control)){
            IS_LONG_BOTTOM = target;
        }
        if (mAppConfig.isBottomMenu){
            mMainActivity.touchHide = false;
            mMainActivity.controlBottomTabLayout(true, target, true);
        }
    }

    /**
     * "1" opens the left menu and "0" closes it; other values, or a disabled left menu, do
     * nothing.
     */
    @Override
    public void controlLeftMenuLayout(String target){

        if (mAppConfig.isLeftMenu){
            if ("1".equals(target)){
                mMainActivity.openLeftMenu();
            }

            if ("0".equals(target)){
                mMainActivity.closeLeftMenu();
            }
        }
    }


    /**
     * A digits-only target such as "7" shows the button and becomes its function code, both here
     * and in MainActivity, so onResume can restore it. The icon loads from url, with the matching
     * navLRIcons entry (or 0) as placeholder. An empty or non-numeric target hides the button.
     */
    @Override
    public void controlNavLeftMenu(final String target,final String url) {
        if (!TextUtils.isEmpty(target) && Pattern.matches("^\\d+$",target)){
            handler.sendEmptyMessage(0);
            ((MainActivity) getActivity()).dynamicLeftNavigation = target;
            leftBtnFunction = target;
            final int mipmap = mAppConfig.navLRIcons.containsKey(target) ? mAppConfig.navLRIcons.get(target) : 0;
            ((MainActivity) getActivity()).mLeftMenu.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity())
                            .load(url)
                            .apply(RequestOptions.centerCropTransform().placeholder(mipmap))
                            .into(((MainActivity) getActivity()).mLeftMenu);
                }
            });

        }else{
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Right-button counterpart of controlNavLeftMenu: a numeric target shows the button, sets its
     * function and loads its icon; any other target hides it.
     */
    @Override
    public void controlNavRightMenu( final String target,final String url) {
        if (!TextUtils.isEmpty(target) && Pattern.matches("^\\d+$",target)){
            handler.sendEmptyMessage(3);
            ((MainActivity) getActivity()).dynamicRightNavigation = target;
            rightBtnFunction = target;
            final int mipmap = mAppConfig.navLRIcons.containsKey(target) ? mAppConfig.navLRIcons.get(target) : 0;
            ((MainActivity) getActivity()).share.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getActivity())
                            .load(url)
                            .apply(RequestOptions.centerCropTransform().placeholder(mipmap))
                            .into(((MainActivity) getActivity()).share);
                }
            });
        }else{
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Ignored while a swipe has hidden the bars. Target "0" hides the bar (animated, 45 dp) if it
     * has height; any other non-empty target shows it if it has none. An empty target toggles it
     * by visibility. jsNavCallGone records a script-driven hide, which the swipe handler then
     * respects.
     */
    @Override
    public void controlNavigatorLayout(final String target,String control) {


        if (((MainActivity) getActivity()).touchHide) {
            return;
        }

        if (mAppConfig.isNav
                && ((MainActivity) getActivity()).mNavigateLayout != null) {

            if (control.equals("1")){
                IS_LONG_NAVIGATE = target;
            }

            ((MainActivity) getActivity()).mNavigateLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(target)) {
                        if (target.equals("0")) {
                            if (((MainActivity) getActivity()).mNavigateLayout.getHeight() > 0) {
                                AnimatorUtils.viewHide(((MainActivity) getActivity()).mNavigateLayout,mRootView,Utils.dip2px(getContext(),45));
                            }
                            mMainActivity.jsNavCallGone = true;
                        } else {
                            if (((MainActivity) getActivity()).mNavigateLayout.getHeight() <= 0) {
                                ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.VISIBLE);
                                AnimatorUtils.viewShow(((MainActivity) getActivity()).mNavigateLayout,Utils.dip2px(getContext(),45));
                                mMainActivity.jsNavCallGone = false;
                            }
                        }

                    } else {
                        if (((MainActivity) getActivity()).mNavigateLayout.getVisibility() == View.GONE) {
                            AnimatorUtils.viewShow(((MainActivity) getActivity()).mNavigateLayout,Utils.dip2px(getContext(),45));
                            mMainActivity.jsNavCallGone = false;
                        } else {
                            ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.GONE);
                            mMainActivity.jsNavCallGone = true;
                        }
                    }
                }
            });

        }
    }


    /**
     * Returns whichever browser view matches the current mode; the other one is null.
     */
    public ViewGroup getBrowser() {
        return isLocalWebview() ? getLocalBrowser(): getX5Browser();
    }


    /**
     * Runs a nav-button function code: "0" share using page markup, "1" QR scan, "2" about screen,
     * "3" clear cache, "4" external browser, "5" forward, "6" back, "7" reload, "8" quit, "9" open
     * left menu. "-1" and unknown codes do nothing.
     */
    public void getFunction(String function){
        switch (function){
            case "1":
                OverrideUrlUtils.qrcoderWithCallback(getContext(),mAppConfig.qrCallback);
                break;
            case "8":
                mMainActivity.quit();
                break;
            case "7":
                if (isLocalWebview()){
                    localBrowser.reload();
                }else{
                    x5Browser.reload();
                }
                break;
            case "3":
                ViewGroup mBrowser = isLocalWebview() ? localBrowser : x5Browser;
                OverrideUrlUtils.cleanCache(context,mBrowser);
                break;
            case "5":
                if (isLocalWebview()){
                    if (localBrowser.canGoForward())
                    localBrowser.goForward();
                }else{
                    if (x5Browser.canGoForward()){
                        x5Browser.goForward();
                    }
                }
                break;
            case "4":
                onAwakeOtherBrowser(isLocalWebview() ? localBrowser.getUrl() : x5Browser.getUrl());
                break;
            case "2":
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case "6":
                if (isLocalWebview()){
                    if (localBrowser.canGoBack()) {
                        localBrowser.goBack();
                    }
                }else{
                    if (x5Browser.canGoBack()) {
                        x5Browser.goBack();
                    }
                }
                break;
            case "9":
                mMainActivity.openLeftMenu();
                break;
            case "0":

                // Reads the first elements with classes BSLimg, BSLTitle and BSLContent. If all
                // three exist, it sends their title HTML, content HTML and image src to
                // onWebShareInfo; otherwise it sends empty strings, which makes onWebShareInfo
                // fall back to getShare.
                String js = "javascript:(!function(){var imageUrlClass = document.getElementsByClassName(\'BSLimg\')[0];var titleClass = document.getElementsByClassName(\'BSLTitle\')[0];var contentClass = document.getElementsByClassName(\'BSLContent\')[0];if(imageUrlClass != undefined && titleClass != undefined && contentClass != undefined){" + "   " +
                        "javascript:window.webToNavite.onWebShareInfo(titleClass.innerHTML,contentClass.innerHTML,imageUrlClass.src);" +
                        "   }else{" +
                        "javascript:window.webToNavite.onWebShareInfo('','','')" +
                        "}}())";
                JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), js);
                break;
            case "-1":
                break;
        }
    }

    public LocalBrowser getLocalBrowser() {
        return localBrowser;
    }

    public View getRootView() { return mRootView; }

    /**
     * Returns null before the browser view has been created.
     */
    public String getUrl() {
        if (isLocalWebview()){
            return localBrowser != null ? localBrowser.getUrl() : null;
        }else{
            return x5Browser != null ? x5Browser.getUrl() :  null;
        }
    }


    public X5Browser getX5Browser() {
        return x5Browser;
    }

    /**
     * Only sets the clearHistory flag on the active browser's client; nothing is cleared during
     * this call.
     */
    public void clearHistoryAll(){
        if (isLocalWebview()){
            localBrowser.localBrowserClient.clearHistory = true;
        }else{
            x5Browser.x5BrowserClient.clearHistory = true;
        }
    }

    public void loadUrl(String url) {
        if (isLocalWebview()){
            localBrowser.loadUrl(url);
        }else{
            x5Browser.loadUrl(url);
        }
    }

    /**
     * Registers with EventBus and the local broadcast receiver each time the view is created;
     * onDestroyView undoes both. The root view is built once and cached: on later calls it is
     * detached from its old parent and returned, so initView runs once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        broadcastReceiver = new WebFragmentBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WebFragmentBroadcastReceiver.jpush_tag);
        intentFilter.addAction(WebFragmentBroadcastReceiver.mi_push_tag);
        intentFilter.addAction(WebFragmentBroadcastReceiver.qrcode_image);
        intentFilter.addAction(WebFragmentBroadcastReceiver.weibo_share_callback);
        intentFilter.addAction(WebFragmentBroadcastReceiver.weibo_login_callback);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,intentFilter);

        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            // The "full" layouts are used when Utils.isAlpha holds for the tab bar alpha and the
            // native nav bar is on; webViewType "1" selects the X5 layouts.
            if (Utils.isAlpha(mAppConfig.tabBarAlpha) && mAppConfig.isNav) {

                if ("1".equals(mAppConfig.webViewType))
                    rootLayoutId = R.layout.fragment_x5_web_full;
                else
                    rootLayoutId = R.layout.fragment_local_web_full;
            } else {
                if ("1".equals(mAppConfig.webViewType))
                    rootLayoutId = R.layout.fragment_x5_web;
                else
                    rootLayoutId = R.layout.fragment_local_web;
            }
            mRootView = inflater.inflate(rootLayoutId, container, false);
            initView(mRootView);
        }
        return mRootView;
    }

    /**
     * The capture manager needs a context, so it is created here, after the activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageCaptureManager = new ImageCaptureManager(getContext());
    }

    //启动摄像头服务
    private static final int IMAGE_PICKER_ALL_TYPES = 233;
    /**
     * Request code for the camera intent started in onUploadClick; 233 above is the request code
     * used by the file picker's results.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 257;

    /**
     * Picker results arrive as SELECTED_PHOTOS paths and become content Uris, with
     * Utils.filterVideo choosing the last argument. Camera results use the path from
     * galleryAddPic. Any cancel or missing data cancels the page's upload, so it is never left
     * waiting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case IMAGE_PICKER_ALL_TYPES:

                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                    results = new Uri[photos.size()];
                    for (int i = 0 ; i < photos.size() ; i++){
                        if (Utils.filterVideo(photos.get(i))){
                            results[i] = Utils.getImageOrVideoContentUri(getContext(), photos.get(i), false);
                        }else {
                            results[i] = Utils.getImageOrVideoContentUri(getContext(), photos.get(i), true);
                        }
                    }
                    uploadImageOk(results);
                } else {
                    uploadCance();
                    return;
                }
                break;

            case REQUEST_CODE_TAKE_PICTURE:

                if (resultCode == Activity.RESULT_OK){
                    String path = imageCaptureManager.galleryAddPic();
                    results = new Uri[]{Utils.getImageOrVideoContentUri(getContext(), path, true)};
                    uploadImageOk(results);
                }else{
                    uploadCance();
                    return;
                }
                break;
            // 1210 and 1220 are the second codes given to PermissionUtils for save and QR. If
            // storage is now granted, the grant handler runs as for request 121 or 122; it reads
            // only grantResults, so a null permission array is fine.
            case 1210:
            case 1220:
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionsResult(requestCode == 1210 ? 121 : 122, null, new int[]{PackageManager.PERMISSION_GRANTED});
                }
                break;
            // Second code for the screenshot permission; once read access is held, monitoring
            // starts just as on grant 125.
            case 1225:
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startScreenshort = true;
                    contentObserver = ScreenshortUtils.start(getActivity());
                }
                break;
            case 1300:
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {//用户已经同意该权限
                    String js_callback = Constants.js_callback;
                    // Constants.object was stored as an Integer by location() or by the
                    // get_location event, so this unboxing expects it to be set.
                    int time = (int) Constants.object;
                    location(time, js_callback);
                }
                // 不中断，继续交由浏览器处理
            default:
                // Every other code, and code 1300 after falling through, goes to the active
                // browser's activityResult handler.
                if (isLocalWebview()){
                    localBrowser.activityResult.run(requestCode, resultCode, data);
                }else{
                    x5Browser.activityResult.run(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * The cast means this fragment can only attach to a MainActivity; onCreate uses mMainActivity
     * right after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
    }


    /**
     * With no appointed browser, a chooser dialog opens and gets its URL (the given one, or the
     * current page when empty) in a posted runnable. "0" opens the first installed browser found;
     * "1" to "3" each open one fixed package; other values do nothing.
     */
    @Override
    public void onAwakeOtherBrowser(final String url) {

        String appoint_browser = mAppConfig.appoint_browser;
        if (TextUtils.isEmpty(appoint_browser)) {

            final BrowserListDialog browserListDialog = new BrowserListDialog();
            if (isLocalWebview()){
                localBrowser.post(new Runnable() {
                    @Override
                    public void run() {
                        if(TextUtils.isEmpty(url)){
                            browserListDialog.setUrl(localBrowser.getUrl());
                        }else{
                            browserListDialog.setUrl(url);
                        }
                    }
                });
            }else{
                x5Browser.post(new Runnable() {
                    @Override
                    public void run() {
                        if(TextUtils.isEmpty(url)){
                            browserListDialog.setUrl(x5Browser.getUrl());
                        }else{
                            browserListDialog.setUrl(url);
                        }
                    }
                });
            }
            // The dialog is shown right away; the posted setUrl runs on a later pass of the UI
            // thread.
            browserListDialog.show(getFragmentManager(),"browserListDialog");

        } else {

            switch (appoint_browser) {
                case "0":
                    browserList = Utils.allBrowser(context);

                    if (browserList.size() > 0) {
                        if (Utils.isAvilible(context, browserList.get(0).activityInfo.packageName))
                            openUrl(browserList.get(0).activityInfo.packageName, url);
                        else
                            Utils.showToast(context, "您的手机没有安装浏览器");
                    } else {
                        Utils.showToast(context,"您的手机没有安装浏览器");
                    }
                    break;
                case "1":
                    if (Utils.isAvilible(context,"com.UCMobile"))
                        openUrl("com.UCMobile", url);
                    else
                        Utils.showToast(context, "您没有安装UC浏览器");
                    break;
                case "2":
                    if (Utils.isAvilible(context, "com.tencent.mtt"))
                        openUrl("com.tencent.mtt", url);
                    else
                        Utils.showToast(context, "您没有安装QQ浏览器");
                    break;
                case "3":

                    if (Utils.isAvilible(context, "com.android.chrome"))
                        openUrl("com.android.chrome", url);
                    else
                        Utils.showToast(context, "您没有安装谷歌浏览器");
                    break;
            }
        }
    }

    /**
     * Cancelling the upload dialog (for example with back) releases the page's pending file
     * request.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        uploadCance();
    }

    /**
     * Handles the error layout's reload button and the two nav buttons; the nav buttons run
     * whatever function codes are stored at click time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                if (isLocalWebview()){
                    localBrowser.reload();
                }else{
                    x5Browser.reload();
                }
                break;

            case R.id.ivOpenLeft:
                getFunction(leftBtnFunction);
                break;

            case R.id.share:
                getFunction(rightBtnFunction);
                break;

        }
    }

    /**
     * Arguments override the defaults. Missing keys read as false, null or 0, so isFirstLoad
     * becomes false whenever arguments exist without that key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFirstLoad = bundle.getBoolean("isFirstLoad");
            titleText = bundle.getString("titleText");
            url = bundle.getString("url");
            index = bundle.getInt("tab_index");
        }

        // mMainActivity is already set because onAttach runs before onCreate.
        audioManager = (AudioManager) mMainActivity.getSystemService(Context.AUDIO_SERVICE);
        aListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
    }

    /**
     * 设置横竖屏幕切换接口回调
     */
    @Override
    public void onCreenOrientation(String target) {
        // "2" requests landscape and "1" portrait; the value is saved under "js_orientation" even
        // when it is neither.
        if ("2".equals(target)){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }
        if ("1".equals(target)){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        SPUtils.put(context, "js_orientation",target);
    }


    /**
     * Stops location updates and fingerprint sensing, then destroys the active browser; each step
     * is skipped when its object was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLocationManager != null){
            mLocationManager.removeUpdates(locationListener);
        }
        if (mFingerprintIdentify != null){
            mFingerprintIdentify.cancelIdentify();
        }
        if (isLocalWebview()){
            if (localBrowser != null) {
                localBrowser.destroy();
            }
        }else{
            if (x5Browser != null) {
                x5Browser.destroy();
            }
        }
    }

    /**
     * The loading view is dismissed and both registrations from onCreateView are undone. The
     * screenshot observer is stopped and cleared, so onResume starts a fresh one if monitoring is
     * still wanted.
     */
    @Override
    public void onDestroyView() {
        if(loadingView != null){
            loadingView.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);

        if (startScreenshort && contentObserver != null){
            ScreenshortUtils.stop(getContext().getContentResolver(),contentObserver);
            contentObserver = null;
        }

        super.onDestroyView();
    }

    /**
     * The greenrobot EventBus delivers methods with this name on the main thread. flag1 picks the
     * action; flage2 and the object field carry its arguments.
     */
    @MainThread
    public void onEventMainThread(EventBusMessage event) {
        L.e("index:" + index + " , url:" + getUrl());
        String flag1;
        if(event != null && !TextUtils.isEmpty(event.flag1)){
            flag1 = event.flag1;
            switch (flag1) {

                // Opens the viewer at the first image, with the object as the title list and
                // flage2 as the orientation.
                case "showImages":
                    List<String> imagepaths = event.getArgs();
                    List<String> imageTitles = (List<String>) event.getObject();
                    Integer imageOri = event.flage2;
                    showWebImage(imagepaths,imageTitles, 0, imageOri);
                    break;

                // flage2 1 starts monitoring unless an observer is already running, saving the
                // page callback for "screenshort_send"; request codes 125 and 1225 handle a
                // missing permission. flage2 0 stops it and drops the callback.
                case "screenshort":
                    if (event.flage2 == 1){
                        if (startScreenshort && contentObserver != null)
                            return;

                        String js_callback = (String) event.getObject();
                        ScreenshortUtils.js_callback = js_callback;
                        if (PermissionUtils.permissionStorageHandle(this, false, 125, 1225)) {
                            startScreenshort = true;
                            contentObserver = ScreenshortUtils.start(getActivity());
                        }

                    }else if (event.flage2 == 0){

                        startScreenshort = false;
                        if (contentObserver != null) {
                            ScreenshortUtils.js_callback = null;
                            ScreenshortUtils.stop(getContext().getContentResolver(),contentObserver);
                        }
                    }
                    break;

                // Sends the captured image string to the saved callback; nothing happens once
                // monitoring has been stopped.
                case "screenshort_send":
                    if (ScreenshortUtils.js_callback != null){
                        String image = (String) event.getObject();
                        String callbackFunc = JavaScriptUtils.geneciCallbackFunction(ScreenshortUtils.js_callback,image);
                        JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), callbackFunc);
                    }
                    break;

                // With permission held, updates start at once. Otherwise the callback and interval
                // are stored so that grant 130 or activity result 1300 can start them.
                case "get_location":
                    if (PermissionUtils.permissionLocationHandler(this, 130, 1300)){
                        String js_callback = (String) event.getObject();
                        int time = event.flage2;
                        location(time, js_callback);
                    }else {
                        String js_callback = (String) event.getObject();

                        Constants.js_callback = js_callback;
                        int time =  event.flage2;
                        Constants.object = time;
                    }
                    break;

                case "get_location_cancel":
                    if(locationListener != null && mLocationManager != null)
                        mLocationManager.removeUpdates(locationListener);
                    break;

            }
        }
    }



    /**
     * Each flag string triggers one action; several are separate if-blocks rather than one chain,
     * so every matching block runs. "qrzxing" and "share" are skipped whenever Utils.filter()
     * returns true.
     */
    @MainThread
    public void onEventMainThread(String flag) {

         if (flag.equals("x5Ok")){
            Toast.makeText(getContext(),"x5Ok",Toast.LENGTH_SHORT).show();
        }
        if (flag.equals("clearCache")){
            ViewGroup mBrowser = isLocalWebview() ? localBrowser : x5Browser;
            OverrideUrlUtils.cleanCache(context,mBrowser);
        }
        if (flag.equals("qrzxing")){
            if (!Utils.filter())
                OverrideUrlUtils.qrcoderWithCallback(context,mAppConfig.qrCallback);
        }else if (flag.equals("share")){
            if (!Utils.filter())
            getShare();
        }else if (flag.equals("goForward")){
            if (isLocalWebview()){
                if (localBrowser.canGoForward()) {
                    localBrowser.goForward();
                }
            }else{
                if (x5Browser.canGoForward()) {
                    x5Browser.goForward();
                }
            }
        }else if (flag.equals("goBack")){
            if (isLocalWebview()){
                if (localBrowser.canGoBack()){
                    localBrowser.goBack();
                }
            }else{
                if (x5Browser.canGoBack()){
                    x5Browser.goBack();
                }
            }

        }else if (flag.equals("reload")){
            if (isLocalWebview()){
                localBrowser.reload();
            }else{
                x5Browser.reload();
            }
        }
        // Any flag that starts with "http" closes the left menu and loads that URL in the active
        // browser.
        if (flag.startsWith("http")){
            mMainActivity.closeLeftMenu();
            if (isLocalWebview()){
                localBrowser.loadUrl(flag);
            }else{
                x5Browser.loadUrl(flag);
            }
        }

        // Share results go back through OverrideUrlUtils.qqShareCB as "0" (failed) or "1"
        // (succeeded), and only when a callback name is set.
        if (flag.equals("shareLose")){
            if (!TextUtils.isEmpty(OverrideUrlUtils.qqShareCB)){
                String callbackFunc = JavaScriptUtils.geneciCallbackFunction(OverrideUrlUtils.qqShareCB,"0");
                JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), callbackFunc);
            }
        }

        if (flag.equals("shareSuccess")){
            if (!TextUtils.isEmpty(OverrideUrlUtils.qqShareCB)){
                String callbackFunc = JavaScriptUtils.geneciCallbackFunction(OverrideUrlUtils.qqShareCB,"1");
                JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), callbackFunc);
            }
        }

        // 启动页结束
        if (flag.equals("splashOk1")){
            // After the splash screen, the loading view is shown only during the first load and
            // only for progressType "1".
            if(isFirstLoad && (loadingView != null) && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("1")) {
                loadingView.show();
            }

        }

        // 引导页结束
        if (flag.equals("guideOk1")){
            if(isFirstLoad && (loadingView != null) && !TextUtils.isEmpty(mAppConfig.progressType) && mAppConfig.progressType.equals("1"))
                loadingView.show();
        }

        // 图片资源选择
        if ("upload_file_multiple".equals(flag) || "upload_file_single".equals(flag)){
            // 创建菜单
            dialog = new FileUploadDialog(getContext());
            // The dialog reports the user's choice to onUploadClick, and its cancel to onCancel.
            dialog.show(this);
        }




    }

    // 推送、二维码与微博回调广播
    class WebFragmentBroadcastReceiver extends BroadcastReceiver{

        /**
         * These action strings must match what the senders broadcast through
         * LocalBroadcastManager, since onCreateView registers the receiver for exactly these.
         */
        public static final String jpush_tag = "com.com.jsyh.pushlibrary.jpush.setTag";
        public static final String mi_push_tag = "com.telvolio.webapp.activity.MainActivity.Mi";
        public static final String qrcode_image = "com.momo.zxing.utils.LongClickImage";
        public static final String weibo_share_callback = "weibo_share_callback";
        public static final String weibo_login_callback = "weibo_login_callback";



        /**
         * Each action is checked on its own, and every result is returned to the page in the
         * browser that getBrowser() picks.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (jpush_tag.equals(action)){
                String callback = intent.getStringExtra("callback");
                String result = intent.getStringExtra("result");
                PushComponent.setJPushTagResult(context,getBrowser(),callback,result);
            }

            if (mi_push_tag.equals(action)){

                // The received code goes to Constants.js_callback, the same shared slot that
                // location requests use.
                String regId = intent.getStringExtra("code");

                String callbackFunc = JavaScriptUtils.geneciCallbackFunction(Constants.js_callback, regId);

                JavaScriptUtils.postJsInWebView(context, getBrowser() ,callbackFunc);
            }

            if (qrcode_image.equals(action)){
                String content = intent.getStringExtra("result");
                codeResult(content);
            }

            // 新浪微博分享回调
            if (weibo_share_callback.equals(action)) {
                // A code of 1 is reported as 0, and any other value is passed through; a missing
                // code gives -1. For example, 1 gives "0" and 2 gives "2".
                int weiboCode = intent.getIntExtra("code",-1);
                switch (weiboCode){
                    case 1:
                        weiboCode = 0;
                        break;
                }
                if (!TextUtils.isEmpty(OverrideUrlUtils.qqShareCB)){
                    String callbackFunc = JavaScriptUtils.geneciCallbackFunction(OverrideUrlUtils.qqShareCB,"" + weiboCode);
                    JavaScriptUtils.postJsInWebView(context, getBrowser(), callbackFunc);
                }
            }

            // 新浪微博登陆回调
            if (weibo_login_callback.equals(action)) {
                // The token, uid and refresh token are read from the extras and passed on to
                // WeiboComponent unchanged.
                Bundle bundle = intent.getExtras();
                String token = bundle.getString("token");
                String uid = bundle.getString("uid");
                String refreshToken = bundle.getString("refreshToken");
                WeiboComponent.handleLoginResult(context,uid,token,refreshToken);
            }

        }
    }

    /**
     * Posted to handler so it runs on its looper. "1" shows the status bar: on API 19 and below it
     * restores the bar spacer, and otherwise it sizes the spacers to twice the status bar height
     * and sets the window flags from the nav alpha. "0" hides it. Bad alpha strings are caught
     * only in the "1" branch.
     */
    @Override
    public void onHideState(String target){


        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(target)){
                    //如果api <= 19 并且status bar隐藏了 显示状态栏
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && !((MainActivity) getActivity()).isBarHeightVisiable) {
                        ((MainActivity) getActivity()).isBarHeightVisiable = true;
                        View barHeight2 = ((MainActivity) getActivity()).barHeight;
                        SystemBarHelper.setHeightAndPadding(getContext(), barHeight2);

                    }else{
                        try {
                            if (Float.parseFloat(mAppConfig.navBarAlphaStr) < 1){
                                View barHeight2 = ((MainActivity) getActivity()).barHeight;
                                ViewGroup.LayoutParams layoutParams = barHeight2.getLayoutParams();
                                layoutParams.height = SystemBarHelper.getStatusBarHeight(getContext()) * 2;

                                barHeight2.setLayoutParams(layoutParams);
                                ((MainActivity) getActivity()).barHeight.setVisibility(View.VISIBLE);
                            }else if (Float.parseFloat(mAppConfig.navBarAlphaStr) == 1){
                                View barHeight2 = ((MainActivity) getActivity()).barHeight;
                                ViewGroup.LayoutParams layoutParams = barHeight2.getLayoutParams();
                                layoutParams.height = SystemBarHelper.getStatusBarHeight(getContext()) * 2;

                                barHeight2.setLayoutParams(layoutParams);
                            }
                            if (Float.parseFloat(mAppConfig.navBarAlphaStr) < 1 && Float.parseFloat(mAppConfig.tabBarAlphaStr) < 1){
                                View barHeight2 = mMainActivity.findViewById(R.id.barHeight2);
                                ViewGroup.LayoutParams layoutParams = barHeight2.getLayoutParams();
                                layoutParams.height = SystemBarHelper.getStatusBarHeight(getContext()) * 2;

                                barHeight2.setLayoutParams(layoutParams);
                            }

                            if (Float.parseFloat(mAppConfig.navBarAlphaStr) == 1) {
                                mMainActivity.getWindow().getDecorView().setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            }else{
                                mMainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                }

                // Shrinks the spacer to one status bar height. A fully opaque nav bar (alpha 1)
                // switches to sticky immersive full-screen flags; otherwise the window gets
                // FLAG_FULLSCREEN. With both bars translucent, barHeight2 receives the same layout
                // params.
                if ("0".equals(target)){
                    ((MainActivity) getActivity()).isBarHeightVisiable = false;
                    View barHeight2 = ((MainActivity) getActivity()).barHeight;
                    ViewGroup.LayoutParams layoutParams = barHeight2.getLayoutParams();
                    layoutParams.height= SystemBarHelper.getStatusBarHeight(getContext());
                    barHeight2.setLayoutParams(layoutParams);


                    if (Float.parseFloat(mAppConfig.navBarAlphaStr) == 1) {
                        mMainActivity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }else{
                        mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }

                    if (Float.parseFloat(mAppConfig.navBarAlphaStr) < 1 && Float.parseFloat(mAppConfig.tabBarAlphaStr) < 1){
                        View barHeight = mMainActivity.findViewById(R.id.barHeight2);
                        barHeight.setLayoutParams(layoutParams);
                    }else if (Float.parseFloat(mAppConfig.navBarAlphaStr) < 1){
                        ((MainActivity) getActivity()).barHeight.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Reloads the active browser instead of navigating, so the page returned to is refreshed.
     */
    @Override
    public void onHistoryBack(){
        if (isLocalWebview()){
            localBrowser.reload();
        }else{
            x5Browser.reload();
        }
    }

    /**
     * Opens the viewer at the tapped image's position in the list collected by pageReadyListener,
     * or at 0 when the src is not in it.
     */
    @Override
    public void onImageClick(String src) {

        int index = 0;
        if(mAppConfig.getListimg().indexOf(src) > -1)
            index = mAppConfig.getListimg().indexOf(src);

        showWebImage(mAppConfig.getListimg(), null, index, 1);
    }

    /**
     * Menu item 100 shares and 200 starts a QR scan; the popup closes whatever was chosen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        switch (mNavMenuConfig.getNavigtionMenu().get(position).getId()){
            case 100:
                getShare();
                break;
            case 200:
                OverrideUrlUtils.qrcoderWithCallback(getContext(), mAppConfig.qrCallback);
                break;
        }

        popuWindow.dismiss();
    }

    /**
     * target must be an integer string, which becomes the nav background's alpha. The divider line
     * follows the config alpha rather than target: it is hidden below 1 and shown otherwise.
     */
    @Override
    public void onJsNavBarAlpha(final String target) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)getActivity()).mNavigateLayout.getBackground().setAlpha(Integer.parseInt(target));

                try {
                    if (Float.parseFloat(mAppConfig.navBarAlphaStr) < 1){
                        ((MainActivity)getActivity()).findViewById(R.id.navLine).setVisibility(View.GONE);
                    }else{
                        ((MainActivity)getActivity()).findViewById(R.id.navLine).setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * "1" enables and "0" disables pull-to-refresh; other values leave it as it is. control "1"
     * keeps the value so control() re-applies it on each page start.
     */
    @Override
    public void onJsRefreshEnable(String refresh,String control) {
        if ("1".equals(control)){
            IS_LONG_REFRESH = refresh;
        }
        if ("1".equals(refresh)){
            mRefreshLayout.setEnableRefresh(true);
        }else if("0".equals(refresh)){
            mRefreshLayout.setEnableRefresh(false);
        }
    }

    /**
     * The tab count comes from the bottom config items, so it must not exceed the number of tab
     * views; each tab background gets alpha as an integer.
     */
    @Override
    public void onJsTabbarAlpha(final String alpha) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = mAppConfig.layoutConfig.getBottomConfig().getItems().size();

                for ( int i = 0; i < count; i++ ){
                    ( (MainActivity)getActivity()).mTabHost.getTabWidget().getChildTabViewAt(i).getBackground().setAlpha(Integer.parseInt(alpha));
                }
            }
        });
    }


    /**
     * The title is always set. An invalid colour string is logged and the previous colour stays.
     */
    @Override
    public void onJsTitleName(final String title, final String color) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ( (MainActivity)getActivity()).title.setText(title);
                if(!TextUtils.isEmpty(color)){
                    try {
                        int titleColor = Color.parseColor(color);
                        ( (MainActivity)getActivity()).title.setTextColor(titleColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * When isLongClick is set, the press is consumed and nothing is shown. Images and plain links
     * open the sheet at once; image links get their URLs asynchronously through
     * requestFocusNodeHref, which answers via handler case 6. Any other hit returns false, so the
     * default handling runs.
     */
    @Override
    public boolean onLongClick(View v) {

        if (mAppConfig.isLongClick) return true;
        if (isLocalWebview()){
            android.webkit.WebView.HitTestResult result = localBrowser.getHitTestResult();
            int type = result.getType();
            if (type == android.webkit.WebView.HitTestResult.IMAGE_TYPE){
                String extra = result.getExtra();
                showWindow(type,extra,null);

            }else if (type == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                Message message = handler.obtainMessage();
                message.what = 6;
                localBrowser.requestFocusNodeHref(message);

            }else if (type == android.webkit.WebView.HitTestResult.ANCHOR_TYPE){
                String extra = result.getExtra();
                showWindow(type,null,extra);

            }else{
                return false;
            }
        }else{
            WebView.HitTestResult result = x5Browser.getHitTestResult();
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE){
                String extra = result.getExtra();
                showWindow(type,extra,null);
            }else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                Message message = handler.obtainMessage();
                message.what = 6;
                x5Browser.requestFocusNodeHref(message);

            }else if (type == WebView.HitTestResult.ANCHOR_TYPE){
                String extra = result.getExtra();
                showWindow(type,null,extra);
            }else{
                return false;
            }
        }

        return true;
    }

    /**
     * Besides pausing the browser and the fingerprint session, it requests transient music focus
     * unless AUDIO_SWITCH is "1": one request before the loop and up to nine retries, ten in
     * total. onResume gives the focus back.
     */
    @Override
    public void onPause() {
        if(loadingView != null) {
            loadingView.dismiss();
        }
        if (isLocalWebview()){
            if (localBrowser != null) {
                localBrowser.onPause();
            }
        }else{
            if (x5Browser != null) {
                x5Browser.onPause();
            }
        }

        if (mFingerprintIdentify != null){
            mFingerprintIdentify.cancelIdentify();
        }

        if (audioManager != null && !Constants.AUDIO_SWITCH.equals("1")) {
            //尝试请求获取音频焦点
            int success = audioManager.requestAudioFocus(aListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            //循环请求，最多共请求10次
            int currRequestTimeCount = 1;
            int MAX_REQUEST_TIME = 10;
            while (success != AudioManager.AUDIOFOCUS_REQUEST_GRANTED && currRequestTimeCount < MAX_REQUEST_TIME) {
                success = audioManager.requestAudioFocus(aListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                currRequestTimeCount++;
            }
        }

        super.onPause();
    }

    /**
     * Without network, the refresh ends at once. Otherwise it reloads with isPullRefreshAction
     * set, so no loading view appears; pageReadyListener or pageErrorListener ends the refresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

        if (Utils.isNetworkAvailable(context) == 0){
            Utils.showToast(context, "暂无网络");
            mRefreshLayout.finishRefresh(true);
        }else{
            isPullRefreshAction = true;
            if (isLocalWebview()){
                if (localBrowser != null) {
                    localBrowser.reload();
                }
            }else{
                if (x5Browser != null)
                    x5Browser.reload();
            }
        }
    }

    /**
     * 125 starts screenshot monitoring. 121 and 122 finish the pending save or QR recognition when
     * pendingImageUrl is set. 130 replays the location request stored in Constants.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 125:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startScreenshort = true;
                    contentObserver = ScreenshortUtils.start(getActivity());
                }

                break;
            case 121:
            case 122:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingImageUrl != null) {
                    if (requestCode == 121) {
                        saveImage(pendingImageUrl);
                    } else {
                        QRCodeComponent.image(getActivity(), pendingImageUrl);
                    }
                }
                break;
            case 130://申请权限 定位
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String js_callback = Constants.js_callback;
                    int time = (int) Constants.object;
                    location(time, js_callback);
                }
                break;
        }
    }

    /**
     * Resumes the browser and restores a script-set left button function stored in MainActivity,
     * then re-applies the bars. It restarts the screenshot observer if monitoring is wanted but
     * the observer was cleared, and abandons the audio focus taken in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.e("momo", "WebFragment : onResume()执行完毕");
        if(loadingView != null) {
            loadingView.dismiss();
        }
        if (isLocalWebview()){
            if (localBrowser != null) {
                localBrowser.onResume();
            }
        }else{
            if (x5Browser != null) {
                x5Browser.onResume();
            }
        }

        // 假如左按钮为动态控制 需要在onResume里面重新设置按钮功能
        if (!TextUtils.isEmpty(((MainActivity)getActivity()).dynamicLeftNavigation)) leftBtnFunction = ((MainActivity)getActivity()).dynamicLeftNavigation;

        control();

        if (startScreenshort && contentObserver == null)
            contentObserver = ScreenshortUtils.start(getActivity());

        if (audioManager != null && !Constants.AUDIO_SWITCH.equals("1"))
            audioManager.abandonAudioFocus(aListener);
    }

    /**
     * 设置侧滑菜单的活动状态
     */
    @Override
    public void onSetDrawerLayout(String pattern) {
        // "2" unlocks the drawer; any other value locks it closed.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (pattern.equals("2")){

                    mMainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }else{

                    mMainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        });
    }



    /**
     * Invalid colours are ignored. The colour is rebuilt from its red, green and blue parts, so
     * alpha is dropped; for example, "#80FF0000" becomes opaque red. The result also becomes
     * mAppConfig.mNavColor and, with the native nav bar on, the nav background.
     */
    @Override
    public void onSetStateBarColor(String color) {
        int newcolor = 0;
        try {
            newcolor = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        final int copy = newcolor;
        final int red = Color.red(copy);
        final int green = Color.green(copy);
        final int blue = Color.blue(copy);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity)getActivity()).barHeight.setBackgroundColor(Color.rgb(red,green,blue));
                mAppConfig.mNavColor = Color.rgb(red,green,blue);
                if (mAppConfig.isNav) {
                    ((MainActivity)getActivity()).mNavigateLayout.setBackgroundColor(mAppConfig.mNavColor);
                }
            }
        },0);
    }

    /**
     * Unlike the status bar colour, the parsed value is used as it is, so a given alpha is kept;
     * nothing happens when the tab host has no children.
     */
    @Override
    public void onTabBarColor(String color) {
        int newcolor = 0;
        final int copy;
        try {
            newcolor = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        copy = newcolor;
        if (mMainActivity.mTabHost.getChildCount() >= 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mMainActivity.mTabHost.getTabWidget().getChildCount(); i++) {
                        mMainActivity.mTabHost.getTabWidget().getChildTabViewAt(i).setBackgroundColor(copy);
                    }
                }
            },0);
        }
    }

    /**
     * control true loads the item's URL. Otherwise a pending mainUrl sends the tab back to its
     * configured URL once and then clears it. Failing that, click event "1" reloads and "2"
     * returns to the browser's original URL when the current page differs, without a loading view.
     */
    @Override
    public void onTabReselect(LayoutItem item, boolean control) {
        if (isLocalWebview()){
            if (localBrowser == null) return;
        }else{
            if (x5Browser == null) return;
        }

        String url = isLocalWebview() ? localBrowser.getUrl() : x5Browser.getUrl();
        if (control) {
            loadUrl(item.getUrl());

        }else {
           if(!TextUtils.isEmpty(mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getMainUrl())){

               //记录下为主页下一次切到这个index 页面的正确地址
               this.url = mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).getUrl();
               mAppConfig.layoutConfig.getBottomConfig().getItems().get(index).setMainUrl("");
               loadUrl(this.url);
           }else {
               switch (item.getBottomItemClickEvent()) {
                   case "1":
                       // 重加载
                       if (isLocalWebview()){
                           localBrowser.reload();
                       }else{
                           x5Browser.reload();
                       }
                       break;
                   case "2":
                       // 回到主页
                       if (isLocalWebview()){
                           if (!TextUtils.isEmpty(url)){

                               if (!localBrowser.getmOriginalUrl().equals(url)){
                                   isPullRefreshAction = true;
                                   localBrowser.loadUrl(localBrowser.getmOriginalUrl());
                               }
                           }
                       }else{
                           if (!TextUtils.isEmpty(url)){
                               if (!x5Browser.getmOriginalUrl().equals(url)){
                                   isPullRefreshAction = true;
                                   x5Browser.loadUrl(x5Browser.getmOriginalUrl());
                               }
                           }
                       }
                       break;
               }
           }
        }
    }

    /**
     * status is the vertical swipe distance. Below -150 the bars hide once, and above 150 they
     * show once, with touchHide tracking which happened. A script-driven hide (jsNavCallGone or
     * jsTabCallGone) makes the method return early, which also skips the tab bar step after the
     * nav bar check.
     */
    @Override
    public void onTouchMoveWithCancel(float status, boolean isCancel) {
        if (isCancel) return;
        if (status < -150) {
            if(((MainActivity)getActivity()).touchHide)
                return;

            ((MainActivity)getActivity()).touchHide  = true;
            int dimen;
            if (mAppConfig.isNav && mAppConfig.slideHideNavWithNavBar) {

                if (((MainActivity)getActivity()).jsNavCallGone) return;
                dimen = Utils.dip2px(getContext(),45);
                AnimatorUtils.viewHide(((MainActivity)getActivity()).mNavigateLayout,mRootView,dimen);
            }

            if (mAppConfig.isBottomMenu && mAppConfig.slideHideNavWithTabBar) {
                if (((MainActivity)getActivity()).jsTabCallGone) return;
                dimen = ((MainActivity)getActivity()).tabHostHeight;
                AnimatorUtils.viewHide(((MainActivity)getActivity()).tabhostParent,mRootView,dimen);
            }

            mRootView.requestLayout();
        }
        if (status > 150) {
            if(!((MainActivity)getActivity()).touchHide){
                return;
            }
            ((MainActivity)getActivity()).touchHide  = false;
            int dimen;
            if (mAppConfig.isNav && mAppConfig.slideHideNavWithNavBar) {

                if (((MainActivity)getActivity()).jsNavCallGone) return;
                dimen = Utils.dip2px(getContext(),45);
                AnimatorUtils.viewShow(((MainActivity)getActivity()).mNavigateLayout,dimen);
            }

            if (mAppConfig.isBottomMenu && mAppConfig.slideHideNavWithTabBar) {

                if (((MainActivity)getActivity()).jsTabCallGone) return;
                dimen = ((MainActivity)getActivity()).tabHostHeight;
                AnimatorUtils.viewShow(((MainActivity)getActivity()).tabhostParent,dimen);
            }
        }
        return;
    }

    //////////////////////FileUploadDialog监听开始//////////////////////
    @Override
    public void onUploadClick(int takephotoStr) {
        // 0 opens the image picker with camera support, 1 opens the video picker, and any other
        // value starts the camera directly. The picker allows unlimited picks when the page's file
        // request is multiple and one pick otherwise, and starts from AppConfig's photoPaths.
        if (null != dialog){
            dialog.dismiss();
        }

        // 多媒体
        if (takephotoStr == 0){
            // isMultipleUpload is unboxed into this Boolean; the same lookup is repeated in the
            // video branch.
            Boolean multipleUpload = isLocalWebview() ? localBrowser.getLocalBrowserChromeClient().isMultipleUpload() : x5Browser.getX5BrowserChromeClient().isMultipleUpload();
            int maxCount = multipleUpload ? Integer.MAX_VALUE : 1;


            FilePickerBuilder.getInstance().setMaxCount(maxCount)
                    .setSelectedFiles(AppConfig.getInstance(getContext()).photoPaths)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableVideoPicker(false)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .showFolderView(true)
                    .enableImagePicker(true)
                    .setCameraPlaceholder(R.drawable.custom_camera)
                    .withOrientation(Orientation.UNSPECIFIED)
                    .pickPhoto(this);

        }else if (takephotoStr == 1){

            Boolean multipleUpload = isLocalWebview() ? localBrowser.getLocalBrowserChromeClient().isMultipleUpload() : x5Browser.getX5BrowserChromeClient().isMultipleUpload();
            int maxCount = multipleUpload ? Integer.MAX_VALUE : 1;
            FilePickerBuilder.getInstance().setMaxCount(maxCount)
                    .setSelectedFiles(AppConfig.getInstance(getContext()).photoPaths)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableVideoPicker(true)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .showFolderView(false)
                    .enableImagePicker(false)
                    .setCameraPlaceholder(R.drawable.custom_camera)
                    .withOrientation(Orientation.UNSPECIFIED)
                    .pickPhoto(this);
        }else {

            try {
                // The provider authority is the package name plus a fixed suffix and must match
                // the file provider the picker library declares. A null intent or an IOException
                // cancels the upload, so the page's request is still answered.
                PickerManager.getInstance().setProviderAuthorities(context.getApplicationContext().getPackageName() + ".droidninja.filepicker.provider");
                Intent intent = imageCaptureManager.dispatchTakePictureIntent(getContext());
                if (intent != null){
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                }else{
                    uploadCance();
                }
            } catch (IOException e) {
                e.printStackTrace();
                uploadCance();
            }
        }

    }
    //////////////////////FileUploadDialog监听结束//////////////////////


    /**
     * 获取web返回的分享数据
     * @param title 分享标题
     * @param content 分享内容
     * @param imageUrl 分享的图片地址
     */
    @Override
    public void onWebShareInfo(final String title, final String content, final String imageUrl){
        // Posted to the main looper so the browser views are read on the UI thread whichever
        // thread the bridge calls from. Only when all three values are non-empty are they shared
        // with the current URL; otherwise getShare builds the item from the page title.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ShareItem item ;
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(imageUrl)){

                    String link = isLocalWebview() ? localBrowser.getUrl() : x5Browser.getUrl();
                    item = new ShareItem(title, content, imageUrl, link, "");
                    OverrideUrlUtils.share(context, item,0);
                }else{
                    getShare();
                }
            }
        });


    }

    /**
     * Chooses X5 whenever x5Browser is non-null, and the local browser otherwise.
     */
    public void postJS(String js) {
        if (x5Browser != null){
            x5Browser.postJs(js);
        }else{
            localBrowser.postJs(js);
        }
    }

    /**
     * Chooses the browser with Utils.isLocalWebview(getContext()) and sets the given layer type
     * with no paint.
     */
    public void setBrowserLayerType(int type) {
        if (Utils.isLocalWebview(getContext()))
            localBrowser.setLayerType(type,null);
        else
            x5Browser.setLayerType(type,null);
    }


    /**
     * Posting loadUrl to the view runs the script on the UI thread even when the caller, such as a
     * fingerprint callback, is on another thread; nothing happens while the view is null.
     */
    public void localBrowserPost(final String script){
        if (localBrowser != null){
            localBrowser.post(new Runnable() {
                @Override
                public void run() {
                    localBrowser.loadUrl(script);
                }
            });

        }
    }

    /**
     * X5 counterpart of localBrowserPost, with the same posting and null rule.
     */
    public void x5BrowserPost(final String script){
        if (x5Browser != null){
            x5Browser.post(new Runnable() {
                @Override
                public void run() {
                    x5Browser.loadUrl(script);
                }
            });
        }
    }

}
