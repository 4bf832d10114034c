/*
 * Handles page callbacks for a LocalBrowser WebView. Start, finish and error events go to two
 * optional listeners. After each page finishes, JavaScript is injected that reads the page's meta
 * description and charset and passes them to the page's window.local_telvolio_obj object. Each
 * resource request is blocked as an ad, served from a bundled asset, or left to the WebView. Each
 * navigation first sets the browser's cache mode, then goes to the WebView for http and file
 * links, or to an external app when that is configured.
 */
package com.telvolio.webapp.browser.local;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.ADFilterTool;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class LocalBrowserClient extends WebViewClient {

    /**
     * One-shot flag: when true, the next doUpdateVisitedHistory call clears the back-forward list
     * and resets the flag, so only one navigation loses its history.
     */
    public boolean clearHistory=false;
    private final LocalBrowser mBrowser;
    private final Context mContext;
    /**
     * Optional, set through setLocalChromeClientListener and read only in onPageFinished to report
     * the page title.
     */
    private LocalChromeClientListener x5ChromeClientListener;
    private LocalBrowserClientListener browserClientListener;
    /**
     * Kept as a field so the click listeners built in onReceivedSslError can dismiss their own
     * dialog; each SSL error replaces it with a new dialog.
     */
    CustomDialog dialog;
    /**
     * The browser's context is cached here and used for config lookups, the dialog, toasts and
     * starting external activities.
     */
    public LocalBrowserClient(LocalBrowser x5Browser) {
        this.mBrowser = x5Browser;
        this.mContext = x5Browser.getContext();
    }

    private boolean filter(String url) {
        return url.toLowerCase().contains(".jpg") ||
                url.toLowerCase().contains(".jpeg") ||
                url.toLowerCase().contains(".png") ||
                url.toLowerCase().contains(".css") ||
                url.toLowerCase().contains(".js") ||
                url.toLowerCase().contains(".woff");
    }
    @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // The history is cleared only when the new page's history update arrives, after the
            // load has committed; resetting the flag limits the effect to this one navigation.
            super.doUpdateVisitedHistory(view, url, isReload);
            if (clearHistory) {
                view.clearHistory();
                clearHistory=false;
            }
        }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The title is read from the view at finish time; the cast means this client must only be
        // attached to LocalBrowser instances, or a ClassCastException follows.
        if (x5ChromeClientListener != null) {
            String title = view.getTitle();
            x5ChromeClientListener.receivedTitleListener((LocalBrowser) view,title);
        }

        // createInstance has to come before getInstance for the legacy cookie sync manager; sync
        // then flushes the cookies the finished page set.
        CookieSyncManager.createInstance(view.getContext());
        CookieSyncManager.getInstance().sync();
        // If image loading was switched off, it is switched back on once the page has finished.
        if (!view.getSettings().getLoadsImagesAutomatically()){
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        if (browserClientListener!=null){
            browserClientListener.pageReadyListener((LocalBrowser) view,url);
        }
        // Only for the tracked original URL: the first load defines descFunction, which returns
        // the content of the first meta tag named Description or description, or an empty string.
        // The second load passes that result to getDescription. The two loads must stay in this
        // order because the second calls the function the first defines. Every finished page then
        // gets the same define-then-call pair for the charset, taken from a charset or http-equiv
        // meta tag.
        if (TextUtils.equals(url,mBrowser.getmOriginalUrl())){
            ((LocalBrowser)view).loadBaseUrl("javascript:function descFunction(){var metas=document.getElementsByTagName('meta');for(i=0;i<metas.length;i++){if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){return metas[i].getAttribute('content');}}return ''}");
            ((LocalBrowser)view).loadBaseUrl("javascript:window.local_telvolio_obj.getDescription(descFunction())");
        }
        ((LocalBrowser)view).loadBaseUrl("javascript:function charsetFunction() {var metas=document.getElementsByTagName('meta');" +
                " for(i=0;i<metas.length;i++) { if(metas[i].hasAttribute('charset')){return metas[i].getAttribute('charset');} if(metas[i].hasAttribute('http-equiv')){" +
                " return metas[i].getAttribute('content');}}return '';}");
        ((LocalBrowser)view).loadBaseUrl("javascript:window.local_telvolio_obj.getCharset(charsetFunction())");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Forwards the start event, with the favicon the WebView supplies, only when a listener is
        // set.
        if (browserClientListener!=null){
            browserClientListener.pageStartedListener((LocalBrowser) view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The current content is blanked before the listener is told the failing URL and the
        // WebView error code.
        view.clearView();
        if (browserClientListener!=null){
            browserClientListener.pageErrorListener((LocalBrowser) view, failingUrl, errorCode);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The load stays paused until a handler method is called. Both button listeners below call
        // cancel, then dismiss the dialog through the field.
        dialog=new CustomDialog(mContext, "网站安全证书来自未知授权中心\n是否继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.cancel();//取消
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.cancel();//证书不可信，不继续加载
                dialog.dismiss();
            }
        });
        // 由用户决定是否继续
        dialog.show();
    }

    /**
     * 重定向过多时停止加载
     */
    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // Sending the cancel message stops the redirect chain; continueMsg is never sent.
        cancelMsg.sendToTarget();
    }

    /**
     * Replaces any earlier listener; null turns off the page start, finish and error callbacks.
     */
    public void setLocalBrowserClientListener(
            LocalBrowserClientListener bridge) {
        this.browserClientListener = bridge;
    }


    public void setLocalChromeClientListener(
            LocalChromeClientListener bridge) {
        // Null stops the title reports made from onPageFinished.
        this.x5ChromeClientListener = bridge;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {

        // The default implementation of this overload forwards the request URL to the string
        // overload below, so ad blocking and asset replacement still apply.
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The ad check, the domain split and the replaceMap lookup all use the lower-cased URL, so
        // the map keys only match if they are stored in lower case.
        url=url.toLowerCase();

        if (ADFilterTool.hasAd(mContext, url)) {
            // An empty response with a null MIME type, encoding and stream gives the WebView
            // nothing to fetch, so the ad never loads.
            return new WebResourceResponse(null, null, null);
        } else {
            // Asset replacement runs only when the isReadResource config flag is on; otherwise
            // only ad blocking applies.
            boolean rr = AppConfig.getInstance(mContext).isReadResource;
            if (rr){
                // 用域名之后的路径在替换表中查找本地资源
                String[] split = url.split(Utils.getUrldomain(url));
                if (split.length>1){
                    // Paths Utils.filterImage accepts are served from the mapped asset as
                    // image/png. If the asset cannot be opened, null is returned and the WebView
                    // loads the resource normally.
                    if (Constants.replaceMap.containsKey(split[1]) && Utils.filterImage(url)) {
                        try {
                            InputStream inputStream = webView.getContext().getAssets().open(Constants.replaceMap.get(split[1]));
                            return new WebResourceResponse("image/png", "UTF-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                    // Paths Utils.filterOther accepts are served as text/css. A URL that both
                    // filters accept is already handled by the image branch above.
                    if (Constants.replaceMap.containsKey(split[1]) && Utils.filterOther(url)) {
                        try {
                            InputStream inputStream = webView.getContext().getAssets().open(Constants.replaceMap.get(split[1]));
                            return new WebResourceResponse("text/css", "UTF-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }

            }
            // Reached for non-ad URLs when replacement is off or no mapping matches, and passes
            // the lower-cased URL on.
            return super.shouldInterceptRequest(webView, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
          /*
           * 如果mBrowser.getmOriginalUrl()或当前页面的原始地址等于传入的url，则允许读取缓存。
           * */
        if (url.equals(mBrowser.getmOriginalUrl())||url.equals(webView.getOriginalUrl())){
            mBrowser.cacheControl(true);
        }else{
            // Every path in this branch sets no-cache; the nested checks only change which debug
            // message is logged.
            if(webView.getOriginalUrl() != null) {
                if (webView.getOriginalUrl().equals(mBrowser.getmOriginalUrl()))
                {
                    if(!url.equals(webView.getOriginalUrl())){
                        mBrowser.cacheControl(false);
                        L.d("从 主url 跳转的 on cache");
                    }
                    else{
                        L.d("其他 no cache");
                        mBrowser.cacheControl(false);
                    }
                }else{
                    L.d("其他 no cache");
                    mBrowser.cacheControl(false);
                }
            }else{
                L.d("其他 no cache");
                mBrowser.cacheControl(false);
            }
        }

        // An empty URL skips routing and falls through to the default handling at the end.
        if(!TextUtils.isEmpty(url)){
            /*
             * http 和 file 链接交给 WebView 处理
             * */
            if (url.startsWith("http") || url.startsWith("file")) {
                return super.shouldOverrideUrlLoading(webView, url);
            }


            /*
             * 是否启用本地第三方应用跳转
             * */
            boolean isIntentExternal = AppConfig.getInstance(mContext).isIntentExternal;

            // With external launching on, every non-http, non-file URL returns true, so the
            // WebView never loads it, whether or not an app was launched.
            if (isIntentExternal){
                /*
                 * 未开通支付时拦截支付宝和微信链接
                 * */
                if (!AppConfig.getInstance(mContext).isPay){
                    // When the isPay flag is off, these two payment scheme links are swallowed
                    // without launching anything.
                    if (url.contains("alipay://") || url.contains("weixin://")) {
                        return true;
                    }
                }
                final Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                final PackageManager packageManager = mContext.getPackageManager();
                // With MATCH_DEFAULT_ONLY, resolveActivity returns null when no installed app
                // handles the URL, and nothing is launched. The catch covers startActivity failing
                // even though a match was resolved.
                final ResolveInfo info = packageManager.resolveActivity(intent , PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null) {
                    try {
                        mContext.startActivity(intent);
                    }catch (ActivityNotFoundException e) {
                        return true;
                    }

                }
                return true;
            }
            else{
                // With launching off, the user sees a toast and the URL goes to the default
                // handling below.
                Utils.showToast(mContext, "您没有开通打开第三方软件的功能");
            }
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

}
