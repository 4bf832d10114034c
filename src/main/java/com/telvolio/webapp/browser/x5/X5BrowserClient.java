/*
 * Handles page events for the app's WebView. It forwards page start, finish and error events to
 * two optional listeners. After each page finishes, it injects JavaScript that reports the page's
 * charset (and, on the browser's original URL, its meta description) to a page-side bridge object.
 * It answers resource requests with blank responses or local assets, and routes links with non-web
 * schemes to external apps when the app config allows. Every callback casts its WebView to
 * X5Browser, so the client must only be attached to such views.
 */
package com.telvolio.webapp.browser.x5;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.ADFilterTool;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class X5BrowserClient extends WebViewClient {
    private final Context mContext;
    private final X5Browser mBrowser;
    private X5ChromeClientListener x5ChromeClientListener;
    /**
     * One-shot flag: set it before a load, and the next history update clears the back/forward
     * list and resets the flag, so the list is wiped only once.
     */
    public boolean clearHistory=false;

    private X5BrowserClientListener x5BrowserClientListener;

    public X5BrowserClient(X5Browser mBrowser) {
        this.mBrowser = mBrowser;
        mContext = mBrowser.getContext();
    }


    private String fmtString(String str){
        String newString = "";
        try {
            newString = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return newString;
    }
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        // Runs after super, so the entry for url has already been recorded when the list is
        // cleared.
        if(clearHistory){
            webView.clearHistory();
            clearHistory=false;
        }
    }


    @Override
    public void onLoadResource(WebView webView, String url) {
    }

    /**
     * After a page loads, the title is reported, cookies are synced, images are enabled and
     * page-ready is signalled, all before any script is issued. For every page, charsetFunction is
     * then defined and its result passed to getCharset. It returns the charset attribute or the
     * http-equiv content of whichever meta comes first, else an empty string.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        if (x5ChromeClientListener != null) {
            String title = webView.getTitle();
            x5ChromeClientListener.receivedTitleListener((X5Browser) webView, title);
        }
        // createInstance must come before getInstance for the sync manager, and calling it on
        // every finish keeps that order even for the first page.
        CookieSyncManager.createInstance(webView.getContext());
        CookieSyncManager.getInstance().sync();
        // If automatic image loading is off when the page finishes, it is switched on so the
        // page's images get fetched.
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        if (x5BrowserClientListener != null) {
            x5BrowserClientListener.pageReadyListener((X5Browser) webView, url);
        }
        // Only on the browser's original URL is descFunction defined and its result passed to the
        // bridge's getDescription. The definition is sent first, or the call would find no
        // function. descFunction returns the content of the first meta named Description or
        // description, else an empty string.
        if (TextUtils.equals(url,mBrowser.getmOriginalUrl())){
            ((X5Browser) webView).loadBaseUrl("javascript:"+"function descFunction(){var metas=document.getElementsByTagName('meta');for(i=0;i<metas.length;i++){if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){return metas[i].getAttribute('content');}}return ''}");
            ((X5Browser) webView).loadBaseUrl("javascript:"+"window.local_telvolio_obj.getDescription(descFunction())");
        }
        ((X5Browser) webView).loadBaseUrl("javascript:"+"function charsetFunction() {var metas=document.getElementsByTagName('meta'); for(i=0;i<metas.length;i++) { if(metas[i].hasAttribute('charset')){return metas[i].getAttribute('charset');} if(metas[i].hasAttribute('http-equiv')){ return metas[i].getAttribute('content');}}return '';}");
        ((X5Browser) webView).loadBaseUrl("javascript:window.local_telvolio_obj.getCharset(charsetFunction())");
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (x5BrowserClientListener != null) {
            x5BrowserClientListener.pageStartedListener((X5Browser) webView, url, bitmap);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The current content is blanked before the listener learns the failing URL and code, so
        // the failed page is not left on screen.
        webView.clearView();
        if (x5BrowserClientListener != null) {
            x5BrowserClientListener.pageErrorListener((X5Browser) webView, failingUrl, errorCode);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    /**
     * Kept in a field so the button listeners, built before the dialog exists, can dismiss it;
     * each SSL error replaces it.
     */
    CustomDialog dialog;

    /**
     * Shows a prompt saying the certificate comes from an unknown authority and asking whether to
     * continue. Both buttons cancel the handler and close the dialog, so the load never proceeds
     * past the bad certificate.
     */
    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
        dialog = new CustomDialog(mContext, "网站安全证书来自未知授权中心\n是否继续", new View.OnClickListener() {
            public void onClick(View view) {
                sslErrorHandler.cancel();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            public void onClick(View view) {
                sslErrorHandler.cancel();//证书不可信，不继续加载
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message resultMsg) {
        // Sends the first of the two messages to its target at once; resultMsg is left unsent.
        message.sendToTarget();
    }

    public void setX5BrowserClientListener(X5BrowserClientListener x5BrowserClientListener) {
        this.x5BrowserClientListener = x5BrowserClientListener;
    }

    public void setX5ChromeClientListener(X5ChromeClientListener x5ChromeClientListener) {
        this.x5ChromeClientListener = x5ChromeClientListener;
    }


    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Passes straight to the base class; the ad filter and asset swap live only in the String
        // overload below.
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Lowercasing comes before every check, so ad rules and replaceMap keys match only in
        // lower case, and the lowercased URL is what reaches the base class.
        url=url.toLowerCase();
        WebResourceResponse response;
        if (ADFilterTool.hasAd(mContext, url)) {
            // An ad match gets a response with no MIME type, encoding or data, so the resource
            // arrives empty instead of being fetched.
            response= new WebResourceResponse(null, null, null);
        }else {
            if (AppConfig.getInstance(mContext).isReadResource) {
                String[] domain = url.split(Utils.getUrldomain(url));
                // Fewer than two parts means nothing followed the domain, because split drops
                // trailing empty strings, so there is no key to look up.
                if (domain.length > 1) {
                    if (Constants.replaceMap.size() == 0) {
                        response=super.shouldInterceptRequest(webView, url);
                    }else {
                        // A mapped key is served from the app's assets, as image/png when
                        // filterImage accepts the URL and as text/css when filterOther does; image
                        // wins if both do. A missing asset returns null, leaving the request to
                        // the WebView.
                        if (Constants.replaceMap.containsKey(domain[1]) && Utils.filterImage(url)) {
                            try {
                                InputStream open = webView.getContext().getAssets().open(Constants.replaceMap.get(domain[1]));
                                return new WebResourceResponse("image/png", "UTF-8", open);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return null;
                            }
                        } else if (Constants.replaceMap.containsKey(domain[1]) && Utils.filterOther(url)) {
                            try {
                                InputStream open = webView.getContext().getAssets().open(Constants.replaceMap.get(domain[1]));
                                return new WebResourceResponse("text/css", "UTF-8", open);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }
                        // Mapped keys that pass neither filter fall back to the base class, like
                        // unmapped ones.
                        response= super.shouldInterceptRequest(webView, url);
                    }
                } else {
                    response= super.shouldInterceptRequest(webView, url);
                }
            }else {
                response= super.shouldInterceptRequest(webView, url);
            }

        }
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The hit-test type is only logged: at error level for an unknown hit, at debug level
        // otherwise.
        WebView.HitTestResult hitTestResult=webView.getHitTestResult();
        if(hitTestResult!=null){
            int type=hitTestResult.getType();
                if(type!=WebView.HitTestResult.UNKNOWN_TYPE){
                    L.d(type+" === "+url);
                }
                else {
                    L.e(type+" === "+url);
                }

        }
        // Loading the browser's original URL, or the view's own original URL, again passes true to
        // the browser's cacheControl.
        if(url.equals(mBrowser.getmOriginalUrl())||url.equals(webView.getOriginalUrl())){
            mBrowser.cacheControl(true);
        }else if(webView.getOriginalUrl()!=null&&webView.getOriginalUrl().equals(mBrowser.getmOriginalUrl())&&!url.equals(webView.getOriginalUrl())){
        }

        // Non-web schemes are handed to external apps when allowed
        if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("file")) {
            // Without the external-intent permission, a toast says opening third-party apps is not
            // enabled, and false lets the WebView try the URL itself.
            if (!AppConfig.getInstance(mContext).isIntentExternal) {
                Utils.showToast(mContext, "您没有开通打开第三方软件的功能");
                return false;
            }
            // The two listed payment schemes launch only when isPay is set, and any other non-web
            // scheme goes ahead. For example, tel:123 opens whatever app resolves it.
            if (AppConfig.getInstance(mContext).isPay || (!url.contains("alipay://") && !url.contains("weixin://"))) {
                Intent parseUri = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                try {
                    // The intent starts only if an activity resolves for it, so an unhandled
                    // scheme is dropped silently.
                    if (mContext.getPackageManager().resolveActivity(parseUri, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        L.e(url);
                        mContext.startActivity(parseUri);
                    }
                } catch (ActivityNotFoundException unused) {
                }
            }
                // True for every non-web URL past the permission check, resolved or not, so the
                // WebView never loads it itself.
                return true;


        }
        // http, https and file URLs, and an empty URL, return false and load in the WebView.
        return false;
    }
}
