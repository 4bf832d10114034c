/*
 * Receives the WeChat SDK's callbacks after a login authorization or share request, shows a short
 * toast for the outcome and relays the result to the rest of the app through the default EventBus.
 * onCreate and onNewIntent both pass the launching intent to the API instance, which calls back
 * onReq or onResp on this handler. Login results are posted as the auth code string, or "" when
 * there is none. Share results are posted as "shareSuccess" or "shareLose". onResp finishes the
 * activity after every response.
 */
package com.telvolio.kruasoz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telvolio.kruasoz.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "wxlogindemo";

    /**
     * Created in onCreate; onNewIntent relies on it already being set, which holds because
     * onCreate runs before any new intent is delivered.
     */
    IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_APP_ID), false);


        // 将应用的appId注册到微信
        mIWXAPI.registerApp(getResources().getString(R.string.WX_APP_ID));

        // The intent that launched this activity carries the SDK's response; handleIntent decodes
        // it and dispatches to onReq or onResp with this activity as the handler.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest response rather than
        // the one from the first launch.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Incoming requests are not acted on; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Log.d(TAG, "onResp: auth response received");

            // Starts empty so that a null code still posts a non-null string.
            String code = "";

            if (((SendAuth.Resp) resp).code != null) {
                code = ((SendAuth.Resp) resp).code;
            }
            // Logs only whether a code arrived, never its value.
            Log.d(TAG, "onResp: code received = " + !code.isEmpty());
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();

                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();

                    break;

                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();

                    break;
                default:
                    Toast.makeText(this, "返回", Toast.LENGTH_SHORT).show();
                    break;
            }

            // Posted for every auth outcome, including denial and cancel, so subscribers get the
            // code or "" whatever errCode was; for example, ERR_USER_CANCEL with a null code posts
            // "".
            EventBus.getDefault().post(code);

        } else if (resp instanceof SendMessageToWX.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");

                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");
                    break;

                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareSuccess");
                    break;
                // The default branch posts nothing, so share subscribers get no event for other
                // error codes.
                default:
                    Toast.makeText(this, "返回", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        // Reached for every response, including types that match neither branch.
        finish();
    }

}
