/*
 * Runs the JavaScript bridge features of MainActivity: sharing, image sharing, social sign-in,
 * payment, push tags and QR scanning. Third-party apps are simulated with install(package), and
 * their answers are returned either by calling onActivityResult directly or by launching the
 * WeChat entry activities with response extras. Each feature answers the page through evaluated
 * JavaScript or a loaded javascript: URL, read back with lastJs or page(main), while invalid input
 * produces a toast checked with ShadowToast. Several tests chain calls on one activity, so the
 * order of calls inside a test matters.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.momo.zxing.activity.CaptureActivity;
import com.telvolio.kruasoz.wxapi.WXEntryActivity;
import com.telvolio.kruasoz.wxapi.WXPayEntryActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.commons.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestSupport {

    /** Plays WeChat answering: it starts the app's entry activity with its response. */
    private static void weChatAnswers(Class<? extends Activity> entry, int type, int errCode, String code) {
        // The type and error code are always sent; the code extra is added only when the caller
        // gives one, as sign-in does and cancel and share do not.
        Intent answer = new Intent(app(), entry).putExtra("wx_resp_type", type).putExtra("wx_err_code", errCode);
        if (code != null) {
            answer.putExtra("wx_code", code);
        }
        // setup takes the entry activity through create, start and resume, and idle lets whatever
        // it posts reach MainActivity before the caller asserts.
        Robolectric.buildActivity(entry, answer).setup();
        idle();
    }

    /**
     * Takes alternating key and value strings, so result("uid", "1001") gives one string extra
     * named uid. An odd count fails on extras[i + 1].
     */
    private static Intent result(String... extras) {
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        return data;
    }

    @Test
    public void shareWithoutPlatformOpensTheSharePanel() {
        MainActivity main = launchMain();
        // With no platform the share goes to the system chooser, and the wrapped intent's text is
        // the content, a newline, and the targetUrl.
        bridge(main).share("{\"title\":\"T\",\"content\":\"C\",\"targetUrl\":\"http://127.0.0.1:8765/news.html\"}");
        idle();
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("C\nhttp://127.0.0.1:8765/news.html", send.getStringExtra(Intent.EXTRA_TEXT));

        // Missing content gives "分享内容不能为空！" (share content must not be empty), and text that is
        // not JSON gives "分享数据格式错误！" (share data format error).
        bridge(main).share("{\"title\":\"T\"}");
        assertEquals("分享内容不能为空！", ShadowToast.getTextOfLatestToast());
        bridge(main).share("not json");
        assertEquals("分享数据格式错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShareAnswersThePageCallback() {
        MainActivity main = launchMain();
        bridge(main).share("{\"title\":\"T\",\"content\":\"C\",\"platform\":\"weixin\",\"callbackMethod\":\"onShare\"}");
        idle();
        // Without WeChat installed the share fails with "请先安装微信" (install WeChat first) and calls
        // back '0'.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(lastJs(main).contains("window.onShare('0')"));

        install("com.tencent.mm");
        // Once WeChat is installed, WEIXIN_CIRCLE sends an intent to com.tencent.mm with wx_scene
        // 1. A type 2 answer with error 0 brings "分享成功" (share succeeded) and callback '1'.
        bridge(main).share("{\"title\":\"T\",\"content\":\"C\",\"platform\":\"WEIXIN_CIRCLE\",\"callbackMethod\":\"onShare\"}");
        idle();
        Intent request = nextStarted(main);
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals(1, request.getIntExtra("wx_scene", -1));
        weChatAnswers(WXEntryActivity.class, 2, 0, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(lastJs(main).contains("window.onShare('1')"));
    }

    @Test
    public void qqQzoneAndSinaSharesAnswerThePage() {
        MainActivity main = launchMain();
        install("com.tencent.mobileqq");
        bridge(main).share("{\"title\":\"T\",\"content\":\"C\",\"platform\":\"qq\",\"callbackMethod\":\"onShare\"}");
        idle();
        // The QQ share is started for a result with code 10103; RESULT_OK with ret 0 counts as
        // success and calls back '1'.
        assertEquals(10103, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("ret", 0));
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(lastJs(main).contains("window.onShare('1')"));

        bridge(main).share("{\"title\":\"T\",\"content\":\"C\",\"platform\":\"QZONE\",\"callbackMethod\":\"onZone\"}");
        idle();
        // A cancelled Qzone result on code 10104 brings "取消分享" (share cancelled) and calls back
        // '0' to that share's own callback.
        main.onActivityResult(10104, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(lastJs(main).contains("window.onZone('0')"));

        bridge(main).share("{\"title\":\"T\",\"content\":\"C\",\"platform\":\"sina\",\"callbackMethod\":\"onSina\"}");
        idle();
        assertTrue("no Weibo app: failed", lastJs(main).contains("window.onSina('2')"));
    }

    @Test
    public void imageSharesAskForStorageAndShareTheFile() throws Exception {
        MainActivity main = launchMain();
        bridge(main).shareImage("{\"title\":\"T\",\"content\":\"C\",\"imageurl\":\"http://127.0.0.1:8765/ad.png\"}");
        idle();
        // Image sharing first asks for storage with code 1231. nextStarted removes the intent
        // started at this point, so the later waitFor sees only the chooser that follows the
        // grant.
        assertEquals(1231, shadowOf(main).getLastRequestedPermission().requestCode);
        nextStarted(main);
        grantStorage(main, 1231);
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent chooser = nextStarted(main);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());

        // A base64 data URL is shared straight to the chooser, with no new permission request in
        // this flow.
        bridge(main).shareCutImage("data:image/png;base64,iVBORw0KGgo=");
        idle();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(main).getAction());

        // Two comma-separated URLs need WeChat. With it installed they open ShareToTimeLineUI with
        // both images in EXTRA_STREAM.
        bridge(main).shareMultiImage("http://127.0.0.1:8765/ad.png,http://127.0.0.1:8765/qr.png", "two");
        assertTrue(waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast())));
        install("com.tencent.mm");
        bridge(main).shareMultiImage("http://127.0.0.1:8765/ad.png,http://127.0.0.1:8765/qr.png", "two");
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent timeline = nextStarted(main);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        assertEquals(2, timeline.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /**
     * Grants storage in the shadow application first, so permission checks agree with the result,
     * and then delivers the given request code.
     */
    private static void grantStorage(MainActivity main, int requestCode) {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    @Test
    public void weChatSignInAnswersWithTheCodeAndCancelAnswersToo() {
        MainActivity main = launchMain();
        install("com.tencent.mm");
        // WeChat sign-in asks with scope snsapi_userinfo. A type 1 answer with error 0 and code
        // "code-1" gives JSON with code 0 and uid "code-1".
        bridge(main).login("{\"platform\":\"weixin\",\"callbackMethod\":\"onLogin\"}");
        idle();
        assertEquals("snsapi_userinfo", nextStarted(main).getStringExtra("wx_scope"));
        weChatAnswers(WXEntryActivity.class, 1, 0, "code-1");
        String js = lastJs(main);
        assertTrue(js, js.contains("\"code\":0") && js.contains("\"uid\":\"code-1\""));

        bridge(main).login("{\"platform\":\"weixin\",\"callbackMethod\":\"onLogin\"}");
        idle();
        // Error -2 with no code makes the same callback receive code 1.
        weChatAnswers(WXEntryActivity.class, 1, -2, null);
        assertTrue(lastJs(main).contains("\"code\":1"));

        // An empty platform shows "登录平台不能为空！" (platform must not be empty). A platform with
        // neither forwardurl nor callbackMethod shows the toast saying both cannot be empty.
        bridge(main).login("{\"platform\":\"\",\"callbackMethod\":\"onLogin\"}");
        assertEquals("登录平台不能为空！", ShadowToast.getTextOfLatestToast());
        bridge(main).login("{\"platform\":\"qq\"}");
        assertEquals("登录成功后跳转地址与登录成功后回调的js函数不能同时为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqSignInGoesToItsForwardUrl() {
        MainActivity main = launchMain();
        install("com.tencent.mobileqq");
        // "QQ" in upper case is accepted. The result on code 11101 with ret 0 and an openid makes
        // the page load forwardurl instead of calling a script.
        bridge(main).login("{\"platform\":\"QQ\",\"forwardurl\":\"http://127.0.0.1:8765/me.html\"}");
        idle();
        assertEquals(11101, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("ret", 0).putExtra("response", "{\"openid\":\"o1\"}"));
        idle();
        assertEquals("http://127.0.0.1:8765/me.html", page(main).getLastLoadedUrl());
    }

    @Test
    public void sinaSignInFetchesTheUserFromTheServer() throws Exception {
        MainActivity main = launchMain();
        install("com.sina.weibo");
        bridge(main).login("{\"platform\":\"sina\",\"callbackMethod\":\"onLogin\"}");
        idle();
        assertEquals(32973, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // The Weibo result extras supply uid and tokens, and the user is then fetched from the
        // local server. waitFor watches for "weibo-user" in the evaluated script, which then holds
        // sex "男" (male), the token and the uid.
        main.onActivityResult(32973, Activity.RESULT_OK, result("uid", "1001", "access_token", "tk", "refresh_token", "rt"));
        assertTrue(waitFor(() -> String.valueOf(page(main).getLastEvaluatedJavascript()).contains("weibo-user")));
        String js = lastJs(main);
        assertTrue(js, js.contains("\"sex\":\"男\"") && js.contains("\"access_token\":\"tk\"") && js.contains("\"uid\":\"1001\""));
    }

    @Test
    public void payAnswersThePageThroughThePayBroadcast() throws Exception {
        MainActivity main = launchMain();
        install("com.tencent.mm");
        // WeChat pay keeps the callback name in the static jsCallbackMethod and starts the request
        // with the prepay id. The type 5 answer evaluates javascript:onPay('0') and clears the
        // static, so the next pay starts clean.
        bridge(main).pay("{\"prepayid\":\"p1\"}", "WEIXIN", "onPay");
        idle();
        assertEquals("onPay", MainActivity.jsCallbackMethod);
        assertEquals("p1", nextStarted(main).getStringExtra("wx_prepay_id"));
        weChatAnswers(WXPayEntryActivity.class, 5, 0, null);
        assertEquals("javascript:onPay('0')", lastJs(main));
        assertNull(MainActivity.jsCallbackMethod);

        bridge(main).pay("order=1", "ALIPAY", "onAli");
        assertTrue("the billing stand-in answers unpaid",
                waitFor(() -> "javascript:onAli('6001')".equals(page(main).getLastEvaluatedJavascript())));

        // Checks run in this order: unknown type gives "未识别的支付类型!", empty order data "订单数据不能为空!",
        // and empty callback "支付完成之后回调方法不能为空！".
        bridge(main).pay("order=1", "CARD", "onPay");
        assertEquals("未识别的支付类型!", ShadowToast.getTextOfLatestToast());
        bridge(main).pay("", "WEIXIN", "onPay");
        assertEquals("订单数据不能为空!", ShadowToast.getTextOfLatestToast());
        bridge(main).pay("order=1", "ALIPAY", "");
        assertEquals("支付完成之后回调方法不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushTagsAndRegistrationIdReachThePage() {
        MainActivity main = launchMain();
        // With push off, registering tags calls back '0'.
        bridge(main).registerPushTag("t1,t2", "onTag");
        assertTrue(lastJs(main).contains("window.onTag('0')"));

        // Push is enabled with type "2" on a Xiaomi build, and the callback name is stored in
        // Constants.js_callback before launch. After a second the page receives a 36-character id
        // of hex digits and dashes.
        config().isPush = true;
        config().pushType = "2";
        ShadowBuild.setManufacturer("Xiaomi");
        Constants.js_callback = "onMiId";
        MainActivity xiaomi = launchMain();
        idleFor(1000);
        assertTrue(lastJs(xiaomi).matches(".*window.onMiId\\('[0-9a-f-]{36}'\\).*"));
    }

    @Test
    public void qrScanAfterCameraPermissionAnswersQuotedOrLoadsOrShows() {
        MainActivity main = launchMain();
        // The first qrcoder call asks with request code 110. Once storage is granted and the
        // camera is marked as needing a rationale, the second call asks only for the camera.
        bridge(main).qrcoder("0", "onScan");
        assertEquals(110, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        bridge(main).qrcoder("0", "onScan");
        assertArrayEquals("only the missing camera is asked for", new String[]{Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions granted, the result for code 110 starts CaptureActivity for a
        // result.
        main.onRequestPermissionsResult(110, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner screen holds an EditText at index 0 and a Button at index 1; typed text with
        // quotes tests the escaping, and the result intent carries the callback name "onScan".
        LinearLayout screen = (LinearLayout) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) screen.getChildAt(0)).setText("it's \"text\"");
        ((Button) screen.getChildAt(1)).performClick();
        Intent answer = shadowOf(scanner).getResultIntent();
        assertEquals("onScan", answer.getStringExtra("callback"));
        // Fed back on request code 1000, the text is sent to onScan as a quoted JavaScript string,
        // so it's "text" becomes "it's \"text\"".
        main.onActivityResult(1000, Activity.RESULT_OK, answer);
        idle();
        assertEquals("javascript:onScan(\"it's \\\"text\\\"\")", page(main).getLastLoadedUrl());

        // Function "1" scans with no callback: a URL result loads that URL, and plain words are
        // shown in a dialog.
        main.getWebFragment().getFunction("1");
        idle();
        main.onActivityResult(1000, Activity.RESULT_OK, result("data", "http://127.0.0.1:8765/me.html"));
        idle();
        assertEquals("http://127.0.0.1:8765/me.html", page(main).getLastLoadedUrl());
        main.onActivityResult(1000, Activity.RESULT_OK, result("data", "plain words"));
        idle();
        assertNotNull(dialogWith("plain words"));
    }
}
