package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jsyh.video.VideoActivity;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.HtmlOpenApp;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.SplashActivity;
import com.telvolio.webapp.activity.WebActivity;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.dialog.BrowserListDialog;
import com.telvolio.webapp.dialog.FileUploadDialog;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.service.DownloadFileExcutorService;
import com.telvolio.webapp.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import droidninja.filepicker.FilePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTestSupport {

    /**
     * Both the webViewType "1" flag and the "x5" preference are set before launchMain, so the new
     * activity sees them. The assertNotNull stops the test at once if the fragment did not create
     * an x5 browser.
     */
    private static MainActivity launchX5() {
        config().webViewType = "1";
        SPUtils.put(app(), "x5", true);
        MainActivity main = launchMain();
        assertNotNull(main.getWebFragment().getX5Browser());
        return main;
    }

    /**
     * A null active network makes getActiveNetworkInfo return null from then on, which is how
     * these tests put the device offline.
     */
    private static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The percentage is passed through the chrome client the app registered, and the idle lets
     * posted UI work, such as the progress bar update, run before the caller asserts.
     */
    private static void progress(MainActivity main, int percent) {
        page(main).getWebChromeClient().onProgressChanged(webView(main), percent);
        idle();
    }

    /**
     * Walks one load in the order a page gives it: start, progress, title, finish. The title check
     * expects the tab's configured name, not the page's title, because index.html is that tab's
     * own url.
     */
    private void pageLoadsWithUaTitleProgressAndScripts(MainActivity main) {
        WebView view = webView(main);
        // Only the end of the user agent is checked, so the assertion holds whatever default
        // string comes before the " bsl/1.0" suffix.
        assertTrue(view.getSettings().getUserAgentString().endsWith(" bsl/1.0"));
        page(main).getWebViewClient().onPageStarted(view, "http://127.0.0.1:8765/index.html", null);
        progress(main, 40);
        assertEquals(View.VISIBLE, main.findViewById(R.id.webProgress).getVisibility());
        assertEquals(40, ((android.widget.ProgressBar) main.findViewById(R.id.webProgress)).getProgress());
        page(main).getWebChromeClient().onReceivedTitle(view, "Home page");
        idle();
        assertEquals("the tab's own title on its url", "首页", main.title.getText().toString());
        page(main).getWebViewClient().onPageFinished(view, "http://127.0.0.1:8765/index.html");
        // The finish handler's last load is a javascript: url that calls getCharset on the page
        // bridge with the result of a page function. Any later loadUrl would replace it as
        // getLastLoadedUrl.
        assertEquals("javascript:window.local_telvolio_obj.getCharset(charsetFunction())", page(main).getLastLoadedUrl());
    }

    @Test
    public void pageLoadsInTheSystemWebView() {
        MainActivity main = launchMain();
        pageLoadsWithUaTitleProgressAndScripts(main);
        // After the page reports injectOk through the bridge, the app runs JavaScript containing
        // appFinishiLoad(), which lastJs shows.
        bridge(main).injectOk();
        assertTrue(lastJs(main).contains("appFinishiLoad()"));
        main.getWebFragment().loadUrl("http://127.0.0.1:8765/news.html");
        // news.html is not a tab's own url, so here the page's own title is shown.
        page(main).getWebChromeClient().onReceivedTitle(webView(main), "News page");
        idle();
        assertEquals("News page", main.title.getText().toString());
    }

    /**
     * Runs with the ProgressWebView shadow. The test sets its static progress value and reads the
     * scripts it collected.
     */
    @Test
    @Config(shadows = ProgressWebView.class)
    public void scriptIsInjectedNearTheEndAndTheLoadingDialogFollowsLoadTypeOne() throws Exception {
        config().progressType = "1";
        MainActivity main = launchMain();
        page(main).getWebViewClient().onPageStarted(webView(main), "http://127.0.0.1:8765/index.html", null);
        idle();
        // getLatestDialog returns the newest dialog shown, so it is read right after
        // onPageStarted, before anything else can open one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof com.telvolio.webapp.fragment.LoadDialog);
        assertTrue(loading.isShowing());
        // The shadow's progress and the chrome callback both report 95, and 1100 ms of looper time
        // passes, so script injection the app schedules near the end of a load has run.
        ProgressWebView.progress = 95;
        progress(main, 95);
        idleFor(1100);
        byte[] script = new byte[4096];
        int length = app().getAssets().open("plz.js").read(script);
        // copyOf trims the 4096-byte buffer to the count actually read, so the Base64 text matches
        // the file's bytes exactly. NO_WRAP keeps it on one line, as it must appear inside the
        // atob call.
        String plz = android.util.Base64.encodeToString(Arrays.copyOf(script, length), android.util.Base64.NO_WRAP);
        assertTrue(ProgressWebView.scripts.stream().anyMatch(js -> js.contains("window.atob('" + plz + "')")));
        assertTrue(ProgressWebView.scripts.contains("javascript:(!function(){window.local_telvolio_obj.injectOk();}())"));
        assertTrue("interceptVideo: a video's play goes to openVideo",
                ProgressWebView.scripts.stream().anyMatch(js -> js.contains("window.local_telvolio_obj.openVideo(this.currentSrc")));
        // Finishing the page must close the loading dialog that onPageStarted opened.
        page(main).getWebViewClient().onPageFinished(webView(main), "http://127.0.0.1:8765/index.html");
        idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void pageLoadsInTheX5Engine() {
        MainActivity main = launchX5();
        pageLoadsWithUaTitleProgressAndScripts(main);
        // In the x5 case, the WebView the helpers return sits inside the X5Browser view.
        assertTrue(webView(main).getParent() instanceof X5Browser);
    }

    @Test
    public void slowPageOffersReload() throws Exception {
        // loadingTime_70 is set before launch. A started page that never finishes then brings up
        // the load-failed dialog, which is polled for rather than asserted at once.
        config().loadingTime_70 = "1";
        MainActivity main = launchMain();
        page(main).getWebViewClient().onPageStarted(webView(main), "http://127.0.0.1:8765/index.html", null);
        assertTrue(waitFor(() -> dialogWith("数据加载失败") != null));
        // The reload count is taken before the click, so the check counts only the reload this
        // button causes.
        int reloads = page(main).getReloadInvocations();
        clickText(dialogWith("数据加载失败").getWindow().getDecorView(), "重新加载");
        assertEquals(reloads + 1, page(main).getReloadInvocations());
    }

    /**
     * Shared by both engines. One error while online shows the timeout text and the code as
     * received, and the reload button reloads once. The same callback after offline() shows the
     * network-error text, so the message depends on connectivity when the error arrives, not only
     * on the code.
     */
    private static void errorPageShowsAndReloads(MainActivity main, ShadowWebView page, WebView view) {
        page.getWebViewClient().onReceivedError(view, -7, "timeout", "http://127.0.0.1:8765/index.html");
        idle();
        assertEquals("网络连接超时", ((TextView) main.findViewById(R.id.error)).getText().toString());
        assertEquals("错误代码: -7", ((TextView) main.findViewById(R.id.errorCode)).getText().toString());
        int reloads = page.getReloadInvocations();
        main.findViewById(R.id.reload).performClick();
        assertEquals(reloads + 1, page.getReloadInvocations());
        offline(main);
        page.getWebViewClient().onReceivedError(view, -2, "offline", "http://127.0.0.1:8765/index.html");
        idle();
        assertEquals("网络错误", ((TextView) main.findViewById(R.id.error)).getText().toString());
    }

    @Test
    public void errorPageInBothEngines() {
        MainActivity x5 = launchX5();
        errorPageShowsAndReloads(x5, page(x5), webView(x5));
        // The shared check left the device offline, so a connected Wi-Fi network is restored
        // before the second launch, which would otherwise start offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // webViewType "0" puts the second launch back on the system WebView.
        config().webViewType = "0";
        MainActivity main = launchMain();
        errorPageShowsAndReloads(main, page(main), webView(main));
    }

    @Test
    public void offlineTheBrowserReadsItsCacheAndPullSaysNoNetwork() {
        // Offline before launch: the new WebView reads only from its cache, and a pull to refresh
        // shows the no-network toast.
        offline(app());
        MainActivity main = launchMain();
        assertEquals(WebSettings.LOAD_CACHE_ONLY, webView(main).getSettings().getCacheMode());
        main.getWebFragment().onRefresh(null);
        assertEquals("暂无网络", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which saving the image and reading its QR
     * code work on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressOnAnImageCopiesSavesAndDecodesItsQrCode() throws Exception {
        MainActivity main = launchMain();
        // Every long press in this test reads this hit result, an image at qr.png. For an image,
        // the sheet hides srcImageLayout.
        page(main).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:8765/qr.png"));
        assertTrue(main.getWebFragment().onLongClick(webView(main)));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.srcImageLayout).getVisibility());
        sheet.findViewById(R.id.copyImageUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:8765/qr.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        main.getWebFragment().onLongClick(webView(main));
        ShadowDialog.getLatestDialog().findViewById(R.id.saveImage).performClick();
        // When a support fragment asks for a permission, the support library packs the fragment's
        // index into the upper bits of the request code. Masking to the low 16 bits leaves the
        // code the fragment used.
        assertEquals(121, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is made first, then the result is delivered to the fragment by hand, because
        // Robolectric records permission requests but does not answer them.
        main.getWebFragment().onRequestPermissionsResult(121, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The toast is polled for. Its text after the prefix is the saved file's path, and that
        // file must exist.
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片路径：")));
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("图片路径：".length())).exists());

        main.getWebFragment().onLongClick(webView(main));
        ShadowDialog.getLatestDialog().findViewById(R.id.qrCode).performClick();
        // Polled until the fragment loads the link read from the image, expected to be news.html.
        assertTrue("the QR code's link loads", waitFor(() -> "http://127.0.0.1:8765/news.html".equals(page(main).getLastLoadedUrl())));

        config().isLongClick = true;
        // With isLongClick set, the dialog captured before the press is still the latest one,
        // which shows that no sheet was opened.
        Dialog before = ShadowDialog.getLatestDialog();
        main.getWebFragment().onLongClick(webView(main));
        assertEquals("the sheet is off", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void longPressOnALinkOpensItElsewhereOrCopiesIt() {
        MainActivity main = launchMain();
        // An anchor hit hides the image rows in type1. The open-browser button starts an
        // ACTION_VIEW for the link itself.
        page(main).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.ANCHOR_TYPE, "http://127.0.0.1:8765/me.html"));
        main.getWebFragment().onLongClick(webView(main));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.type1).getVisibility());
        sheet.findViewById(R.id.openBrowser).performClick();
        Intent open = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8765/me.html", open.getDataString());
    }

    @Test
    public void fileInputOpensTheUploadSheetAndReturnsFilesOrNull() throws Exception {
        MainActivity main = launchMain();
        // Single-element arrays let the lambda record its result. answered tells a call with null
        // apart from no call at all, and the cancel case below relies on that.
        Uri[][] received = new Uri[1][];
        boolean[] answered = new boolean[1];
        ValueCallback<Uri[]> callback = value -> {
            received[0] = value;
            answered[0] = true;
        };
        // A multiple-selection request with no accept types; the remaining getters return empty
        // values.
        WebChromeClient.FileChooserParams multiple = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[0]; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        page(main).getWebChromeClient().onShowFileChooser(webView(main), callback, multiple);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FileUploadDialog);
        assertTrue(main.getWebFragment().getLocalBrowser().getLocalBrowserChromeClient().isMultipleUpload());
        // Choice 0 starts the file picker for a result, and its "multiple" extra follows the
        // page's request.
        main.getWebFragment().onUploadClick(0);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("multiple", false));

        // A real file is copied from the logo asset into the cache, so the selected path points at
        // something that exists.
        File photo = new File(app().getCacheDir(), "photo.png");
        try (java.io.InputStream in = app().getAssets().open("config/logo.png")) {
            java.nio.file.Files.copy(in, photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // The picker's result comes back under 233 with paths in SELECTED_PHOTOS, and one path
        // turns into a one-element Uri array.
        main.getWebFragment().onActivityResult(233, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getAbsolutePath()))));
        assertEquals(1, received[0].length);

        Intent capture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "Camera";
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        // Null chooser params then mean a single upload, and choice 2 starts the capture.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(capture, camera);
        page(main).getWebChromeClient().onShowFileChooser(webView(main), callback, null);
        main.getWebFragment().onUploadClick(2);
        Intent shot = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // received is cleared first, so the assertion sees only this result. RESULT_OK under 257
        // with no data intent still delivers one Uri.
        received[0] = null;
        main.getWebFragment().onActivityResult(257, Activity.RESULT_OK, null);
        assertEquals("the camera's photo reaches the page", 1, received[0].length);

        page(main).getWebChromeClient().onShowFileChooser(webView(main), callback, null);
        assertFalse(main.getWebFragment().getLocalBrowser().getLocalBrowserChromeClient().isMultipleUpload());
        answered[0] = false;
        // A cancelled pick still answers the callback, and it answers with null.
        main.getWebFragment().onActivityResult(233, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        assertNull(received[0]);
    }

    @Test
    public void pageVideoGoesToThePlayerAndFullScreenHidesTheNavBar() {
        MainActivity main = launchMain();
        // openVideo from the page starts VideoActivity for a result, carrying the given title. The
        // result under 2000 is then handed back to the activity.
        bridge(main).openVideo("http://127.0.0.1:8765/files/ad.mp4", "Ad");
        idle();
        Intent play = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Ad", play.getStringExtra("title"));
        main.onActivityResult(2000, Activity.RESULT_OK, null);

        View video = new View(main);
        // Showing a custom view hides the navigation bar and shows frameLayout; onHideCustomView
        // brings the bar back.
        page(main).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(View.GONE, main.mNavigateLayout.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayout).getVisibility());
        page(main).getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());
    }

    /**
     * Shared by both engines. The bridge's downloadFile takes a JSON array of urls and a callback
     * name. A new activity records no request when storage is already granted, so the grant and
     * result are given only when a request was made. Robolectric does not run started services, so
     * the service is built from the recorded intent and its command is run by hand. The page is
     * then polled for onDown with '1' and the url; the failing case below expects '0'.
     */
    private static void downloadsAfterStoragePermission(MainActivity main) throws Exception {
        bridge(main).downloadFile("[\"http://127.0.0.1:8765/files/sample.txt\"]", "onDown");
        if (shadowOf(main).getLastRequestedPermission() != null) {
            assertEquals(10126, shadowOf(main).getLastRequestedPermission().requestCode);
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            main.onRequestPermissionsResult(10126, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent start = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(DownloadFileExcutorService.class, start).create().startCommand(0, 1);
        assertTrue(waitFor(() -> String.valueOf(page(main).getLastEvaluatedJavascript())
                .contains("window.onDown('1','http://127.0.0.1:8765/files/sample.txt')")));
    }

    @Test
    public void downloadsReachThePageInBothEnginesAndFailuresShow() throws Exception {
        MainActivity main = launchMain();
        // A download from the WebView's own listener, made before any grant, must ask for storage
        // with the same code the bridge path uses.
        page(main).getDownloadListener().onDownloadStart("http://127.0.0.1:8765/files/sample.txt", "", "", "text/plain", 10);
        assertEquals(10126, shadowOf(main).getLastRequestedPermission().requestCode);
        downloadsAfterStoragePermission(main);
        downloadsAfterStoragePermission(launchX5());

        MainActivity failing = launchMain();
        // Two urls that are both expected to fail. The check is on the callback for the second url
        // and on a notification with the failure text, both polled.
        bridge(failing).downloadFile("[\"http://127.0.0.1:1/none.txt\",\"http://127.0.0.1:8765/files/none.txt\"]", "onDown");
        Robolectric.buildService(DownloadFileExcutorService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(waitFor(() -> String.valueOf(page(failing).getLastEvaluatedJavascript()).contains("window.onDown('0','http://127.0.0.1:8765/files/none.txt')")));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(
                n -> "下载失败".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void otherSchemesReplacedResourcesSslAndGeolocation() {
        MainActivity main = launchMain();
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
        ResolveInfo phone = new ResolveInfo();
        phone.activityInfo = new ActivityInfo();
        phone.activityInfo.packageName = "com.android.dialer";
        phone.activityInfo.name = "Dialer";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(dial, phone);
        // A dialer is registered for tel:, so the url resolves. shouldOverrideUrlLoading then
        // claims the url and starts a view intent for it.
        assertTrue(page(main).getWebViewClient().shouldOverrideUrlLoading(webView(main), "tel:10086"));
        assertEquals("tel:10086", nextStarted(main).getDataString());
        // With isIntentExternal off, the same tel: url starts nothing and shows a toast instead.
        config().isIntentExternal = false;
        page(main).getWebViewClient().shouldOverrideUrlLoading(webView(main), "tel:10086");
        assertEquals("您没有开通打开第三方软件的功能", ShadowToast.getTextOfLatestToast());

        // The app answers this image request itself with an image/png response that carries data.
        WebResourceResponse logo = page(main).getWebViewClient().shouldInterceptRequest(webView(main), "http://127.0.0.1:8765/img/logo.png");
        assertEquals("image/png", logo.getMimeType());
        assertNotNull(logo.getData());

        badCertificateIsNotAccepted(main);

        boolean[] allowed = new boolean[1];
        GeolocationPermissions.Callback geo = (origin, allow, retain) -> allowed[0] = allow;
        // The prompt asks for location under 131, and allowed stays false until the permission
        // result arrives. The same callback is then called with true.
        page(main).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8765", geo);
        assertEquals(131, shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(allowed[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(131, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(allowed[0]);
    }

    @Test
    public void x5RefusesABadCertificate() {
        badCertificateIsNotAccepted(launchX5());
    }

    /**
     * Shared by both engines, with a null SslError. Pressing 确定 in the certificate dialog still
     * ends in cancel, not proceed, and the settings never allow mixed content.
     */
    private static void badCertificateIsNotAccepted(MainActivity main) {
        boolean[] proceeded = new boolean[1];
        boolean[] cancelled = new boolean[1];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        page(main).getWebViewClient().onReceivedSslError(webView(main), handler, null);
        clickText(dialogWith("网站安全证书来自未知授权中心\n是否继续").getWindow().getDecorView(), "确定");
        assertFalse("continue keeps the page from loading", proceeded[0]);
        assertTrue(cancelled[0]);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(main).getSettings().getMixedContentMode());
    }

    @Test
    public void openInAnotherBrowserListsChoosesOrNamesTheMissingOne() {
        MainActivity main = launchMain();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browse";
        browser.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);

        // Function "4" opens the browser list. It is a dialog fragment, found by its tag once the
        // looper has idled.
        main.getWebFragment().getFunction("4");
        idle();
        BrowserListDialog list = (BrowserListDialog) main.getSupportFragmentManager().findFragmentByTag("browserListDialog");
        assertNotNull(list);
        // Pressing OK before choosing a row shows the choose-a-browser toast.
        list.getDialog().findViewById(R.id.btnOk).performClick();
        assertEquals("请选择浏览器", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = list.getDialog().findViewById(R.id.rvBrowerList);
        // The RecyclerView is measured and laid out by hand at 480 by 800 so it creates its row
        // views; without this, getChildAt(0) would be null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        list.getDialog().findViewById(R.id.btnOk).performClick();
        assertEquals("the browser has no launcher screen", "Browse", nextStarted(main).getComponent().getClassName());

        // appoint_browser "1" asks for one fixed browser. Since it is not installed, a toast names
        // it instead of opening the list.
        config().appoint_browser = "1";
        main.getWebFragment().getFunction("4");
        assertEquals("您没有安装UC浏览器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserScreenShowsAUrlWithHistoryButtonsAndErrorPage() {
        Intent intent = new Intent(app(), WebActivity.class).putExtra("url", "http://127.0.0.1:8765/news.html");
        // WebActivity loads its "url" extra in an X5Browser, and the shadow is taken from the
        // WebView that browser wraps.
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        X5Browser browser = screen.findViewById(R.id.browser);
        ShadowWebView page = shadowOf((WebView) browser.getView());
        assertEquals("http://127.0.0.1:8765/news.html", page.getLastLoadedUrl());
        // canGoBack is set before onPageFinished, so the finish handler enables back and leaves
        // forward disabled.
        page.setCanGoBack(true);
        page.getWebViewClient().onPageFinished((WebView) browser.getView(), "http://127.0.0.1:8765/news.html");
        assertTrue(screen.findViewById(R.id.img_pre).isEnabled());
        assertFalse(screen.findViewById(R.id.img_next).isEnabled());
        screen.findViewById(R.id.img_pre).performClick();
        assertEquals(1, page.getGoBackInvocations());
        screen.findViewById(R.id.img_refresh).performClick();
        assertEquals(1, page.getReloadInvocations());

        // In this screen, error -2 shows the connection-error text, and reload makes the second
        // reload counted.
        page.getWebViewClient().onReceivedError((WebView) browser.getView(), -2, "x", "http://127.0.0.1:8765/news.html");
        assertEquals("连接错误", ((TextView) screen.findViewById(R.id.error)).getText().toString());
        screen.findViewById(R.id.reload).performClick();
        assertEquals(2, page.getReloadInvocations());

        // The download asks for storage. After the grant and result under 10126, the screen starts
        // DownloadFileExcutorService.
        page.getDownloadListener().onDownloadStart("http://127.0.0.1:8765/files/sample.txt", "", "", "text/plain", 10);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(10126, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DownloadFileExcutorService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        screen.findViewById(R.id.img_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deepLinkOpensItsUrlInTheBrowserScreenOrStartsTheApp() {
        // The deep link carries url= followed by a target, query included, and HtmlOpenApp passes
        // it to WebActivity as the "url" extra. A link without url= starts SplashActivity instead.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bslcom.telvolio.kruasoz://url=http://127.0.0.1:8765/me.html?from=http"));
        HtmlOpenApp open = Robolectric.buildActivity(HtmlOpenApp.class, link).setup().get();
        Intent next = nextStarted(open);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/me.html?from=http", next.getStringExtra("url"));

        HtmlOpenApp plain = Robolectric.buildActivity(HtmlOpenApp.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("bslcom.telvolio.kruasoz://home"))).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted(plain).getComponent().getClassName());
    }
}
