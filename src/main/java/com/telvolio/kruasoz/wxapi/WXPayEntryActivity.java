/*
 * Receives the payment SDK's result intent, turns a payment response into a local broadcast of
 * MainActivity.PAY_ACTION carrying the error code under "code", and then closes itself. onCreate
 * hands the launching intent to the SDK, which calls back onReq or onResp on this activity.
 */
package com.telvolio.kruasoz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：以本地广播 MainActivity.PAY_ACTION（"code"）交给主界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WX_APP_ID), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            Intent intent = new Intent(MainActivity.PAY_ACTION);
            // errCode is sent as text, for example 0 becomes "0"; other response types send no
            // broadcast.
            intent.putExtra("code", String.valueOf(resp.errCode));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Called for every response type, so the blank activity closes after any response.
        finish();
    }
}
