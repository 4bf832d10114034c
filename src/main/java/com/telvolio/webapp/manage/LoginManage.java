/*
 * Runs WeChat or QQ login from a singleton and returns the result to the web page that asked for
 * it. setLoginItem must be called first with the page's request and its browser view, or answer
 * drops the result. WeChat sends its auth code back as an EventBus string event, guarded by
 * waitWXCode, while QQ reports through an IUiListener. Both paths feed mListener and then answer,
 * which moves to the main thread and either calls the page callback with JSON or, on success,
 * loads forwardurl.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.ThreadManager;
import com.telvolio.webapp.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 第三方登录：结果以 callbackMethod(json) 或跳转 forwardurl 交给网页
 */
public class LoginManage {
    private static LoginManage instance;
    private final Context context;
    private LoginItem loginItem;
    private ViewGroup browser;
    /**
     * True only between sending a WeChat auth request and receiving its code, so unrelated String
     * events on the bus are ignored.
     */
    private boolean waitWXCode;

    public interface LoginListener {
        void loginSuccess(int code, SHARE_MEDIA platform, String uid, Map<String, Object> info);
    }

    /**
     * Single sink for every platform result: code 0 is success, 1 failure, 2 cancel.
     */
    private final LoginListener mListener = new LoginListener() {
        @Override
        public void loginSuccess(int code, SHARE_MEDIA platform, String uid, Map<String, Object> info) {
            answer(code, platform, uid, info);
        }
    };

    private LoginManage(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginManage getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManage(context);
        }
        return instance;
    }

    public LoginListener getmListener() {
        return mListener;
    }

    public void setLoginItem(LoginItem loginItem, ViewGroup browser) {
        this.loginItem = loginItem;
        this.browser = browser;
    }

    public void login(Activity activity, String platform) {
        if (SHARE_MEDIA.WEIXIN.toString().equalsIgnoreCase(platform)) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.WX_APP_ID), false);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            // Registers before sending, and only once, because EventBus rejects a second
            // registration of the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            waitWXCode = true;
            // A false result from sendReq is treated as WeChat not being installed, and the wait
            // flag is cleared.
            if (!api.sendReq(req)) {
                waitWXCode = false;
                Utils.showToast(activity, "请先安装微信");
            }
        } else if (SHARE_MEDIA.QQ.toString().equalsIgnoreCase(platform)) {
            Tencent.createInstance(activity.getString(R.string.QQ_APP_ID), activity).login(activity, "all", new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // Copies every field of the QQ response into info and takes openid as uid; on
                    // a parse error the partial map and an empty uid are still reported with code
                    // 0.
                    Map<String, Object> info = new HashMap<>();
                    String uid = "";
                    try {
                        JSONObject json = new JSONObject(o.toString());
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            info.put(key, json.get(key));
                        }
                        uid = json.optString("openid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mListener.loginSuccess(0, SHARE_MEDIA.QQ, uid, info);
                }

                @Override
                public void onError(UiError uiError) {
                    mListener.loginSuccess(1, SHARE_MEDIA.QQ, "", new HashMap<String, Object>());
                }

                @Override
                public void onCancel() {
                    mListener.loginSuccess(2, SHARE_MEDIA.QQ, "", new HashMap<String, Object>());
                }
            });
        } else {
            Utils.showToast(activity, "不支持的登录平台");
        }
    }

    /**
     * WXEntryActivity 以字符串事件送回微信授权 code，空为取消或拒绝
     */
    public void onEventMainThread(String code) {
        // Drops codes when no WeChat login is pending; the first accepted code unregisters, so
        // later events stop arriving.
        if (!waitWXCode) {
            return;
        }
        waitWXCode = false;
        EventBus.getDefault().unregister(this);
        Map<String, Object> info = new HashMap<>();
        info.put("code", code);
        // A null or empty code gives result 1, and the code value itself is passed as uid.
        mListener.loginSuccess(TextUtils.isEmpty(code) ? 1 : 0, SHARE_MEDIA.WEIXIN, code, info);
    }

    private void answer(final int code, final SHARE_MEDIA platform, final String uid, final Map<String, Object> info) {
        // Before setLoginItem both references are null, and the result is discarded.
        if (loginItem == null || browser == null) {
            return;
        }
        // loginItem is captured now, but browser is read from the field only when the runnable
        // runs.
        final LoginItem item = loginItem;
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    Utils.showToast(context, "登录失败");
                }
                if (!TextUtils.isEmpty(item.callbackMethod)) {
                    // Example: a QQ success sends the response fields plus code 0, platform and
                    // uid (the openid) as JSON to callbackMethod; same-named fields from the
                    // platform are overwritten.
                    Map<String, Object> result = new HashMap<>(info);
                    result.put("code", code);
                    result.put("platform", platform.toString());
                    result.put("uid", uid);
                    JavaScriptUtils.postJsInWebView(context, browser,
                            JavaScriptUtils.geneciCallbackFunction(item.callbackMethod, new Gson().toJson(result)));
                } else if (code == 0 && browser instanceof LocalBrowser) {
                    ((LocalBrowser) browser).loadUrl(item.forwardurl);
                } else if (code == 0) {
                    ((X5Browser) browser).loadUrl(item.forwardurl);
                }
            }
        });
    }
}
