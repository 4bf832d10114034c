/*
 * Configures a WebView from the com.tencent.smtt SDK. Every constructor calls initBrowser, which
 * sets the JavaScript, zoom, storage, cache, image-loading and user-agent options, then attaches
 * an X5BrowserClient, an X5BrowserChromeClient and a download listener. loadUrl records the last
 * real URL in mOriginalUrl, which getmOriginalUrl exposes; loadBaseUrl loads without touching it.
 * Touches report vertical drag distance to an optional listener. When the isSwipe config is 1,
 * mostly horizontal swipes go back or forward. Two JavaScript interfaces can be registered by name
 * so page scripts can call native code.
 */
package com.telvolio.webapp.browser.x5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.WebJsToNative;
import com.telvolio.webapp.browser.download.X5DownloadListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.ThreadManager;
import com.telvolio.webapp.utils.Utils;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5Browser extends WebView {


    /**
     * Last URL given to loadUrl, skipping empty ones and those containing hideDiv(); loadBaseUrl
     * and postJs's evaluateJavascript path leave it unchanged.
     */
    private String mOriginalUrl;
    int mPointerId;
    public Context context;

    public X5BrowserClient x5BrowserClient;
    public X5BrowserChromeClient x5BrowserChromeClient;
    public final ActivityResult activityResult;
    public MainApplication application;
    public boolean isQRCodeJSCallbakc;
    /**
     * Swipe start point in whole pixels, written on ACTION_DOWN by the touch listener and read on
     * ACTION_UP.
     */
    private int startX;
    private int startY;

    /**
     * Each constructor stores the caller's context and runs initBrowser, which replaces the null
     * application with the application context.
     */
    public X5Browser(Context context) {
        super(context);
        application = null;
        this.activityResult = new ActivityResult(getContext());
        this.context = context;
        initBrowser(context, null);
    }

    public X5Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        application = null;
        this.activityResult = new ActivityResult(getContext());
        this.context = context;
        initBrowser(context, attrs);
    }

    public X5Browser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        application = null;
        this.activityResult = new ActivityResult(getContext());
        this.context = context;
        initBrowser(context, attrs);
    }

    public X5Browser(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        application = null;
        this.activityResult = new ActivityResult(getContext());
        this.context = context;
        initBrowser(context, attrs);
    }

    /**
     * Deletes the two named WebView databases and the external cache directory, then clears app
     * data through Utils.clearApplicationData. An exception at any step is printed, and the steps
     * after it are skipped.
     */
    public static void clearCacheFolder(Context context) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            context.getExternalCacheDir().delete();
            Utils.clearApplicationData(context);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true allows the cache: online (Utils.isNetworkAvailable not 0) the normal cache rules apply,
     * and offline only cached content is served. false sends every load to the network.
     */
    public void cacheControl(boolean isCache) {
        WebSettings settings = getSettings();
        if (isCache) {
            if (Utils.isNetworkAvailable(getContext()) != 0) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // File access, app cache and database storage are switched on again with every call,
        // whatever the mode.
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Y of the last ACTION_DOWN; move and cancel events report their distance from it.
     */
    float startYY;
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so multi-touch variants still match. The offset is
        // current Y minus start Y: a drag from y=300 to y=420 reports 120, and a positive value
        // means downward.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                startYY=event.getY();
                mPointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP: {
                break;
            }

            // Cancel reports the final offset with the flag set to true; ACTION_UP reports
            // nothing.
            case MotionEvent.ACTION_CANCEL: {

                float y = event.getY() - startYY;
                if(webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(y, true);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                float y = event.getY() - startYY;
                if(webTouchLisetner != null) {
                    webTouchLisetner.onTouchMoveWithCancel(y, false);
                }
                break;

            default:
                break;
        }


        // A new OnTouchListener replaces the old one on every dispatched event. startX and startY
        // live in fields, so the listener handling ACTION_UP still sees the values stored at
        // ACTION_DOWN.
        this.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 通过触屏监听判断方向
                if(AppConfig.getInstance(context).isSwipe.equals("1")){
                    // The raw, unmasked action is compared here, so secondary-pointer events match
                    // none of these cases.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getX();
                            startY = (int) event.getY();
                            break;
                        //当手指抬起的时候
                        case MotionEvent.ACTION_UP:
                            // A swipe counts only when horizontal travel is larger than vertical
                            // travel. From (100,500) to (300,540), dx=200 is larger than dy=40, so
                            // the browser goes back if it can. The mirrored swipe goes forward.
                            int endX = (int) event.getX();
                            int endY = (int) event.getY();

                            //向右滑动后退，向左滑动前进
                            if (endX > startX && canGoBack() && (endX - startX) > Math.abs(startY - endY)) {
                                goBack();
                            } else if (endX < startX && canGoForward() && (startX - endX) > Math.abs(startY - endY)) {
                                goForward();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the event to the WebView's own handling, so scrolling and
                // taps still work.
                return false;
            }

        });

        return super.dispatchTouchEvent(event);
    }

    public X5BrowserChromeClient getX5BrowserChromeClient() {
        return x5BrowserChromeClient;
    }

    public String getmOriginalUrl() {
        return mOriginalUrl;
    }

    public ValueCallback<Uri[]> mUploadCallback;

    public  ValueCallback<Uri> mUploadMessage;

    /**
     * Creates the two client fields at its end, so any setter that uses them depends on it having
     * run. The cast requires the application class to be MainApplication.
     */
    public void initBrowser(Context context, AttributeSet attrs) {
        application = (MainApplication) context.getApplicationContext();
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        /*
         * 设置自动播放
         * */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Before JELLY_BEAN_MR2, the platform's built-in searchBoxJavaBridge_ and accessibility
        // interfaces are removed so page scripts cannot call them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        // On versions before LOLLIPOP, the cookie sync manager must be created before cookies can
        // be synced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        // Starts with the cache allowed; later calls to cacheControl change the mode.
        cacheControl(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // 20 * 1024 * 1024 = 20971520 bytes, a 20 MB cap for the app cache.
        settings.setAppCacheMaxSize(20 * 1024 * 1024);
        settings.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowUniversalAccessFromFileURLs(false);


        //低版本先不自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        // 不允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // A token is stripped from the default agent, bsl/1.0 is appended, and the result goes to
        // setUserAgent. With userAgentType 1, the agent string becomes ua plus a fixed messenger
        // token. With 2, it becomes ua plus CustomUA, but only when CustomUA is not empty. Other
        // values change nothing more.
        String replace = settings.getUserAgentString().replace("MQQBrowser", "");
        String ua = replace + " bsl/1.0";
        settings.setUserAgent(ua);
        /*
         *标识微信内置浏览器，如：mozilla/5.0 (windows nt 6.1; wow64; rv:48.0) gecko/20100101 firefox/48.0 micromessenger/5.0.1
         * */
        if (AppConfig.getInstance(context).userAgentType.equals("1")) {
            ua = ua + " MicroMessenger/5.0.1";
            settings.setUserAgentString(ua);
        } else if (AppConfig.getInstance(context).userAgentType.equals("2")) {
            ResourcesUtil.getStringId(context, "CustomUA");
            String customUa = AppConfig.getInstance(context).CustomUA;

            if (!TextUtils.isEmpty(customUa)) {
                settings.setUserAgentString(ua + " " + customUa);
            }

        }
        /*
         *布局算法设置
         * */
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        // mVideo_fullView is still null here, since setVideoFullView can only be called after
        // construction; that setter passes the view to the chrome client again.
        x5BrowserClient = new X5BrowserClient(this);
        setWebViewClient(x5BrowserClient);
        x5BrowserChromeClient=new X5BrowserChromeClient(this,mVideo_fullView);
        setWebChromeClient(x5BrowserChromeClient);

        setDownloadListener(new X5DownloadListener(context));

    }

    private FrameLayout mVideo_fullView;
    /**
     * Relies on the chrome client that initBrowser creates, which every constructor guarantees.
     */
    public void setVideoFullView(FrameLayout mVideo_fullView){
        this.mVideo_fullView=mVideo_fullView;
        x5BrowserChromeClient.setVideoFullView(mVideo_fullView);
    }

    /**
     * Loads without changing mOriginalUrl, for javascript: snippets that must not replace the
     * tracked URL.
     */
    public void loadBaseUrl(String url) {
        super.loadUrl(url);
    }


    /**
     * Every URL is loaded, but loadUrl("javascript:hideDiv()") runs without changing the tracked
     * URL, and so does an empty URL.
     */
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (!TextUtils.isEmpty(url) && !url.contains("hideDiv()")){
            mOriginalUrl = url;
        }
        }




    /**
     * When there is history, Back navigates back. In MainActivity the key is then also passed to
     * the default handling; elsewhere it is consumed by returning true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return context instanceof MainActivity ? super.onKeyDown(keyCode, event) : true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        System.currentTimeMillis();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * Latest vertical scroll offset in pixels, updated on each scroll change.
     */
    public int top;
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        top=t;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Posted to the main thread's handler. From KITKAT, evaluateJavascript runs the script. Older
     * versions use loadUrl, which also sets mOriginalUrl unless the script contains hideDiv().
     */
    public void postJs(final String js){
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(Build.VERSION.SDK_INT  >=Build.VERSION_CODES.KITKAT){
                        evaluateJavascript(js, null);
                    }else {
                        loadUrl(js);
                    }
                }
            });
    }
    /**
     * Exposes a Bridge to page JavaScript under the name local_telvolio_obj, built with this
     * browser and the given callback.
     */
    public void setBridge(Activity activity, WebViewJavaScripteCallback webViewJavaScripteCallback) {
        addJavascriptInterface(new Bridge(activity, this,webViewJavaScripteCallback), "local_telvolio_obj");
    }

    /**
     * Exposes a WebJsToNative under the name webToNavite, forwarding to the given callback.
     */
    public void setJsToNavite(Activity activity, WebJsToNativeCallback webJsToNativeCallback) {
        addJavascriptInterface(new WebJsToNative(webJsToNativeCallback), "webToNavite");
    }


    /**
     * Both clients get the same listener. It is dropped without notice only if the chrome client
     * is still null.
     */
    public void setBrowserChromeClientListener(X5ChromeClientListener bridge) {
        if(x5BrowserChromeClient!=null){
            x5BrowserChromeClient.setX5ChromeClientListener(bridge);
            x5BrowserClient.setX5ChromeClientListener(bridge);
        }
    }

    /**
     * Receives the drag offsets from dispatchTouchEvent; null turns those reports off.
     */
    public void setWebTouchLisetner(WebTouchLisetner webTouchLisetner) {
        this.webTouchLisetner = webTouchLisetner;
    }

    private WebTouchLisetner webTouchLisetner;

    public void setBrowserLisetner(X5BrowserClientListener bridge){
        if(x5BrowserClient!=null){
            x5BrowserClient.setX5BrowserClientListener(bridge);
        }
    }


    /**
     * Sets the tracked URL directly, bypassing loadUrl's empty-string and hideDiv() checks.
     */
    public void setmOriginalUrl(String mOriginalUrl) {
        this.mOriginalUrl = mOriginalUrl;
    }
}
