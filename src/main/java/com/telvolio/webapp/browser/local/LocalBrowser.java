/*
 * Platform WebView subclass that sets up its settings, user agent and clients when built, exposes
 * native bridge objects to page scripts, and runs script strings on the main thread. Every
 * constructor stores the context and then calls initBrowser, which creates the LocalBrowserClient
 * and LocalBrowserChromeClient. The later setters hand listeners, the full-screen video container
 * and its callback to those clients. Touch dispatch reports vertical drag distance to an optional
 * WebTouchLisetner and, when swiping is on in AppConfig, turns horizontal swipes into back and
 * forward navigation. loadUrl records the last page URL in mOriginalUrl.
 */
package com.telvolio.webapp.browser.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.WebJsToNative;
import com.telvolio.webapp.browser.download.LocalDownloadListener;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.utils.ThreadManager;
import com.telvolio.webapp.utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class LocalBrowser extends WebView {


    /**
     * A field initializer runs before the constructor body sets context, which is why this uses
     * getContext().
     */
    public final ActivityResult activityResult = new ActivityResult(getContext());

    /**
     * Pending file-chooser results in single-Uri and Uri[] form; nothing in this class sets them.
     */
    public ValueCallback<Uri> mUploadMessage;

    public ValueCallback<Uri[]> mUploadCallback;

    public LocalBrowserChromeClient localBrowserChromeClient;

    public LocalBrowserClient localBrowserClient;

    public MainApplication application = null;

    /**
     * The last URL given to loadUrl that was non-empty and did not contain hideDiv(). loadBaseUrl
     * never changes it.
     */
    private String mOriginalUrl;

    public LocalBrowser(Context context) {
        super(context);
        // This is set before initBrowser because the touch listener and onKeyDown read this field.
        this.context = context;
        initBrowser(context, null);
    }

    public LocalBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBrowser(context, attrs);
    }

    public LocalBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initBrowser(context, attrs);
    }

    public LocalBrowser(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        this.context = context;
        initBrowser(context, attrs);
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    public static void clearCacheFolder(final Context context) {
        // A throw skips the remaining steps; the exception is printed and swallowed, so callers
        // get no failure signal.
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            Utils.clearApplicationData(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否使用缓存
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void cacheControl(boolean saveEnable) {
        WebSettings settings = getSettings();
        // The mode is chosen once from the current network: a non-zero Utils.isNetworkAvailable
        // gives LOAD_DEFAULT, and zero gives LOAD_CACHE_ONLY. Later connectivity changes are not
        // picked up until this is called again.
        if (saveEnable) {
            if (Utils.isNetworkAvailable(getContext()) != 0) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        settings.setAllowFileAccess(true);
        // 开启 AppCache
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public LocalBrowserChromeClient getLocalBrowserChromeClient() {
        return localBrowserChromeClient;
    }

    /**
     * Vertical scroll offset, updated on every scroll by onScrollChanged.
     */
    public int top;//webView滚动的距离

    private int startX;
    private int startY;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        top = t;
    }

    public Context context;
    float startYY;
    int mPointerId;

    private WebTouchLisetner webTouchLisetner;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // getAction() is compared unmasked, so a second finger's pointer events match no case.
        // Example: down at y=100 and a move to y=160 reports dy=60 with cancel false. ACTION_UP is
        // never reported.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startYY = event.getY();
                mPointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_MOVE:
                float dy1 = event.getY() - startYY;
                if (webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(dy1, false);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                float dy2 = event.getY() - startYY;
                if (webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(dy2, true);
                }
                break;
        }
        // A fresh listener replaces the previous one on each dispatched event, and isSwipe is
        // reread each time. It returns false, so the WebView still handles the touch.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (AppConfig.getInstance(context).isSwipe.equals("1")) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getX();
                            startY = (int) event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            int endX = (int) event.getX();
                            int endY = (int) event.getY();
                            //判断滑动的方向
                            if (endX > startX && canGoBack() && endX - startX > Math.abs(startY - endY)) {
                                goBack();//向右滑动
                            } else if (endX < startX && canGoForward() && startX - endX > Math.abs(startY - endY)) {
                                //向左滑动
                                goForward();
                            }
                            break;
                    }
                }
                return false;
            }
        });
        return super.dispatchTouchEvent(event);
    }

    public void initBrowser(Context context, AttributeSet attrs) {

        // The application class must be MainApplication, or construction throws here.
        application = (MainApplication) context.getApplicationContext();

        WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true); //允许JavaScript执行
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //允许JavaScript自动打开窗口
        settings.setSupportMultipleWindows(false); //不支持多窗口
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSavePassword(true);
        settings.setSaveFormData(true); //保存表单数据
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This switch is static and affects every WebView in the process.
            setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);//可调试的包才开启网页调试
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(false);//媒体播放无需用户手势
        }
        // 4.3之前需要
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeJavascriptInterface("searchBoxJavaBridge_"); //安全
            removeJavascriptInterface("accessibility"); //安全
            removeJavascriptInterface("accessibilityTraversal"); //安全
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        // Below API 21 only the cookie sync manager is created; from 21 on, third-party cookies
        // are accepted for this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        cacheControl(true);

        settings.setAllowFileAccess(true);//设置允许访问文件数据
        settings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        settings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());//设置数据库缓存路径
        settings.setAppCacheMaxSize(20 * 1024 * 1024);//设置缓存大小，20M
        settings.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath()); // 设置定位的数据库路径
        settings.setGeolocationEnabled(true);//启用地理定位
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        // file: pages may not read other file: URLs or any other origin, even though general file
        // access is on.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an https page does not load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String oldUa = settings.getUserAgentString();
        // The bsl/1.0 suffix is always added. userAgentType 1 appends a fixed token, and 2 appends
        // CustomUA when it is non-empty; any other value keeps just the suffix. Example: base X
        // with type 2 and CustomUA abc gives X bsl/1.0 abc.
        String newUa = oldUa + " bsl/1.0";
        settings.setUserAgentString(newUa);
        if (AppConfig.getInstance(context).userAgentType.equals("1")) {
            newUa = newUa + " MicroMessenger/6.2 TBS/043305";
            settings.setUserAgentString(newUa);
        } else if (AppConfig.getInstance(context).userAgentType.equals("2")) {
            String customUa = AppConfig.getInstance(context).CustomUA;
            if (!TextUtils.isEmpty(customUa)) {
                newUa = newUa + " " + customUa;
                settings.setUserAgentString(newUa);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }

        localBrowserClient = new LocalBrowserClient(this);

        setWebViewClient(localBrowserClient);

        // mVideo_fullView is still null here because only setVideoFullView assigns it.
        localBrowserChromeClient = new LocalBrowserChromeClient(this, mVideo_fullView);

        setWebChromeClient(localBrowserChromeClient);

        /**
         * 下载监听
         */
        setDownloadListener(new LocalDownloadListener(context));

    }


    public void setWebTouchLisetner(WebTouchLisetner webTouchLisetner) {
        this.webTouchLisetner = webTouchLisetner;
    }

    @Override
    public void loadUrl(String url) {

        super.loadUrl(url);
        // Scripts that postJs sends through loadUrl below API 19 are recorded here as well, except
        // the hideDivJs script.
        if (!TextUtils.isEmpty(url) && !url.contains("hideDiv()")) {
            this.mOriginalUrl = url;

        }


    }

    /**
     * Loads without updating mOriginalUrl.
     */
    public void loadBaseUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    //返回键优先回退网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside MainActivity the back key is consumed after goBack. Inside it, the event also
        // reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            if (!(context instanceof MainActivity)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册js方法
     */

    public void setBridge(Activity context, WebViewJavaScripteCallback callback) {
        // Page scripts call this object as local_telvolio_obj, the name the JavaScriptUtils
        // scripts use. WebView exposes a newly added object from the next page load on.
        this.addJavascriptInterface(new Bridge(context, this, callback), "local_telvolio_obj");
    }

    /**
     * js 与原生互调
     */

    public void setJsToNavite(Activity context, WebJsToNativeCallback callback) {
        // innerHtmlShare reports share info to this object as webToNavite.
        this.addJavascriptInterface(new WebJsToNative(callback), "webToNavite");
    }

    /**
     * 设置LocalChromeClient的回调监听
     *
     * @param localChromeClientListener
     */

    public void setBrowserChromeClientListener(LocalChromeClientListener localChromeClientListener) {
        // Only the chrome client is null-checked, though both clients get the listener.
        // initBrowser creates both.
        if (localBrowserChromeClient != null) {
            localBrowserChromeClient.setLocalChromeClientListener(localChromeClientListener);
            localBrowserClient.setLocalChromeClientListener(localChromeClientListener);
        }
    }

    public void setBrowserLisetner(LocalBrowserClientListener localBrowserLisetner) {
        if (localBrowserClient != null) {
            localBrowserClient.setLocalBrowserClientListener(localBrowserLisetner);
        }
    }


    /**
     * Callable from any thread, since the script runs later on the main looper. From API 19
     * evaluateJavascript is used and its result is dropped; below that, loadUrl may record the
     * script as mOriginalUrl.
     */
    public void postJs(final String js) {

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, null);
                } else {
                    loadUrl(js);
                }

            }
        });
    }

    public String getmOriginalUrl() {
        return mOriginalUrl;
    }

    public void setmOriginalUrl(String mOriginalUrl) {
        this.mOriginalUrl = mOriginalUrl;
    }

    /**
     * Also forwards the container to the chrome client, which was created without one.
     */
    public void setVideoFullView(FrameLayout mVideo_fullView) {
        this.mVideo_fullView = mVideo_fullView;
        localBrowserChromeClient.setVideoFullView(mVideo_fullView);
    }

    public void setVideoFullViewCallback(LocalBrowserChromeClient.VideoFullScreenCallback videoFullScreenCallback){
        localBrowserChromeClient.setVideoFullScreenCallback(videoFullScreenCallback);
    }

    private FrameLayout mVideo_fullView;


}
