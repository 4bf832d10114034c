// Stand-in for the QQ SDK (share and sign-in service, not served).
// Requests go to the QQ app by intent; its answer comes back as an activity result whose extras
// hold "ret" (0 ok) and "response" (JSON), read by onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final SparseArray<IUiListener> pending = new SparseArray<>();
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return request(activity, "login", params, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        request(activity, "shareToQQ", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        request(activity, "shareToQzone", params, REQUEST_QZONE_SHARE, listener);
    }

    private int request(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.action." + action);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ未安装", null));
            }
            return -1;
        }
        if (listener != null) {
            pending.put(requestCode, listener);
        }
        return 0;
    }

    /**
     * The listener of the request that asked first, else the one given here, gets the answer.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener target = pending.get(requestCode);
        pending.remove(requestCode);
        if (target == null) {
            target = listener;
        }
        if (target == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        if (data == null || resultCode == Activity.RESULT_CANCELED) {
            target.onCancel();
            return true;
        }
        int ret = data.getIntExtra("ret", -1);
        if (ret != 0) {
            target.onError(new UiError(ret, data.getStringExtra("msg"), null));
            return true;
        }
        try {
            String response = data.getStringExtra("response");
            JSONObject json = response == null ? new JSONObject() : new JSONObject(response);
            json.put("ret", ret);
            target.onComplete(json);
        } catch (JSONException e) {
            target.onError(new UiError(-4, "bad response", e.getMessage()));
        }
        return true;
    }
}
