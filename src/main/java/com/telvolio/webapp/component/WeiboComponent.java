/*
 * Bridges to an optional Weibo share and login module through reflection and turns a Weibo login
 * into the app's login callback. shareSina and login each create a fresh module object and keep it
 * in static fields. handleWeiboResponse and setLoginResult, called later from activity callbacks,
 * forward to that object, and before those first calls they do nothing. handleLoginResult fetches
 * the user's profile with Retrofit and reports success or failure to the LoginManage listener.
 */
package com.telvolio.webapp.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.telvolio.webapp.manage.ApiManager;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.User;
import com.telvolio.webapp.utils.L;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WeiboComponent {
    /**
     * Static and unsynchronized: each shareSina or login call replaces the stored object, so later
     * results go to the latest one.
     */
    private static Class<?> weiboClass;
    private static Object weiboObj;
    private static Class<?> loginClass;
    private static Object weiboLoginObj;
    private static final String TAG = "weibo";

    public WeiboComponent() {
    }

    public static void handleWeiboResponse(Context context, Intent intent) {
        try {
            // Both stay null until shareSina has run, and until then the response is dropped.
            if (weiboClass != null && weiboObj != null) {
                Method method = weiboClass.getMethod("handleWeiboResponse", Context.class, Intent.class);
                method.invoke(weiboObj, context, intent);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void setLoginResult(int requestCode, int resultCode, Intent data) {
        // Forwards an activity result to the last login object so the module can finish its
        // sign-in; without a prior login call it is ignored.
        if (loginClass != null && weiboLoginObj != null) {
            try {
                Method method = loginClass.getMethod("loginResultListener", int.class, int.class, Intent.class);
                method.invoke(weiboLoginObj, requestCode, resultCode, data);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareSina(Activity activity, String webData, String imageUrl, String title, String subject, String content, int shareWay, int modeWeb) {
        try {
            weiboClass = Class.forName("com.momo.weimo.WeiboShare");
            // Constructor arguments run image URL, title, subject, content, web data, share way,
            // web mode, an order that differs from this method's parameters.
            Constructor<?> constructor = weiboClass.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class, int.class, int.class);
            weiboObj = constructor.newInstance(imageUrl, title, subject, content, webData, shareWay, modeWeb);
            Method method = weiboClass.getMethod("shareSina", Activity.class);
            method.invoke(weiboObj, activity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void login(Activity activity, String session) {
        try {
            loginClass = Class.forName("com.momo.weimo.WeiboLogin");
            weiboLoginObj = loginClass.getDeclaredConstructor().newInstance();
            Method method = loginClass.getMethod("login", Activity.class, String.class);
            method.invoke(weiboLoginObj,activity,session);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    public static void handleLoginResult(final Context context, final String uid, final String token, final String
            refreshToken) {

        // The base URL can be overridden with the weibo.api.url system property, and Retrofit
        // requires it to end with a slash, as the default does.
        String urlString = System.getProperty("weibo.api.url", "https://api.weibo.com/2/users/");// Personal information
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(urlString).addConverterFactory(GsonConverterFactory.create()).build();
        ApiManager userInfo = retrofit.create(ApiManager.class);

        Call<User> call = userInfo.getSinaUserInfo(uid, token);
        // Enqueued, so this method returns at once and the callbacks run later.
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                //获取个人信息
                final Gson gson = new Gson();
                JSONObject object;
                try {
                    // Round-trips the body through Gson into a JSONObject. A null body becomes the
                    // JSON text null, which JSONObject rejects, so the call ends on the failure
                    // path.
                    object = new JSONObject(gson.toJson(response.body()));
                    Log.d(TAG, "onResponse: userinfo = " + response.body().toString() + "\n" + object.toString());
                    Map<String, Object> userMap = new HashMap<>();
                    userMap.put("nickname", object.get("screen_name"));
                    // Gender codes m, f and n become the words for male, female and unknown, and
                    // any other value is stored unchanged.
                    String sex = object.getString("gender");
                    if (sex.equals("m")) {
                        sex = "男";
                    } else if (sex.equals("f")) {
                        sex = "女";
                    } else if (sex.equals("n")) {
                        sex = "未知";
                    }

                    userMap.put("sex", sex);
                    userMap.put("head_imgurl", object.get("avatar_large"));
                    userMap.put("city", object.get("location"));
                    userMap.put("access_token", token);
                    userMap.put("refreshToken", refreshToken);
                    userMap.put("userid", uid);
                    L.e(TAG, object.get("idstr").toString());
                    // Success reports code 0 with idstr as the id. A missing field throws
                    // JSONException before this line, so partial data is never reported.
                    LoginManage.getInstance(context).getmListener().loginSuccess(0, SHARE_MEDIA.SINA, object.get("idstr").toString(), userMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors reuse onFailure, so both routes report code 1 through
                    // loginSuccess with an empty id and an empty map.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                LoginManage.getInstance(context).getmListener().loginSuccess(1, SHARE_MEDIA.SINA, "", new HashMap<String, Object>());
            }
        });
    }
}
