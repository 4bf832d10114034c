/*
 * Shows a single web page in an X5Browser with back, forward, refresh and close buttons and an
 * optional navigation bar. initView reads the "url" and optional "titleText" extras, styles the
 * bar from mAppConfig, loads the page and registers this activity as page and chrome listener. The
 * page callbacks then drive shared state: pageStartedListener shows loadingView or the error view,
 * and pageReadyListener hides them, updates the arrow buttons from browser history and fills the
 * title. The error view is inflated lazily from a ViewStub, and its reload button comes back
 * through onClick.
 */
package com.telvolio.webapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolio.kruasoz.R;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.service.DownloadFileExcutorService;
import com.telvolio.webapp.utils.MyPermissionUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

import java.util.List;

public class ThirdpartyActivity extends BaseActivity implements X5ChromeClientListener,
        X5BrowserClientListener, PermissionListener {

    private X5Browser mBrower;
    private Bundle mBundle;
    private ViewStub mErrorLayout;
    private View mErrorView;
    private ImageView img_pre;
    private ImageView img_next;
    private ImageView img_refresh;
    private ImageView img_close;
    private ImageView mBackAction;
    private RelativeLayout mNavLayout;
    private TextView mTitle;
    private String mStrTitle;
    private String mUrl;
    private ImageView mErrorImage;


    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.thirdparty_activity_web);
        img_pre = (ImageView) findViewById(R.id.img_pre);
        img_next = (ImageView) findViewById(R.id.img_next);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_pre.setOnClickListener(this);
        img_next.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        img_close.setOnClickListener(this);

        mBrower = (X5Browser) findViewById(R.id.browser);
        mBrower.setVideoFullView((FrameLayout) findViewById(R.id.frameLayout));

        mNavLayout = (RelativeLayout) findViewById(R.id.navLayout);
        mErrorLayout = (ViewStub) findViewById(R.id.vsErrorLayout);

        // Without extras mUrl stays null and is still passed to loadBaseUrl.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUrl = bundle.getString("url");
        }

        // With the bar hidden, mTitle stays null, which pageReadyListener checks before setting
        // the title.
        if (!mAppConfig.isNav) {
            mNavLayout.setVisibility(View.GONE);
        } else {
            mTitle = (TextView) findViewById(R.id.navTitle);
            mNavLayout.setBackgroundColor(mAppConfig.mNavColor);
            if (bundle != null) {
                mStrTitle = bundle.getString("titleText");
                if (!TextUtils.isEmpty(mStrTitle)) {
                    mTitle.setText(mStrTitle);
                }
            }
            mBackAction = (ImageView) findViewById(R.id.ivBack);
            mBackAction.setImageResource(ResourcesUtil.getMipmapId(this, mAppConfig.navBackIcon));
            mBackAction.setVisibility(View.VISIBLE);
            mBackAction.setOnClickListener(this);
        }

        mBrower.loadBaseUrl(mUrl);
        mBrower.setBrowserLisetner(this);
        mBrower.setBrowserChromeClientListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.img_pre:
                // History buttons act only when the browser has a page in that direction.
                if (mBrower.canGoBack()) {
                    mBrower.goBack();
                    mBrower.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_next:
                if (mBrower.canGoForward()) {
                    mBrower.setVisibility(View.VISIBLE);
                    mBrower.goForward();
                }
                break;
            case R.id.img_refresh:
                mBrower.setVisibility(View.VISIBLE);
                mBrower.reload();
                break;
            case R.id.img_close:
                finish();
                break;
            // The reload button exists only in the inflated error view, so mErrorView is set
            // whenever this case runs.
            case R.id.reload:
                mErrorView.setVisibility(View.GONE);
                mBrower.setVisibility(View.VISIBLE);
                mBrower.reload();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingView!=null){
            loadingView.dismiss();
        }
    }

    @Override
    public void onPause() {
        // The browser is paused before the superclass call and resumed after it, and loadingView
        // is dismissed in both so it is not left on screen.
        if (mBrower != null) {
            mBrower.onPause();
        }
        super.onPause();
        if(loadingView!=null){
            loadingView.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(loadingView!=null){
            loadingView.dismiss();
        }
        if (mBrower != null) {
            mBrower.onResume();
        }
    }

    @Override
    public void pageBeforeStartListeners(X5Browser browser, String url) {

    }

    @Override
    public void pageErrorListener(X5Browser browser, String url, int errorCode) {
        if(loadingView!=null){loadingView.dismiss();}
        netrworkErrorLayout();
    }

    @Override
    public void pageProgressListener(X5Browser browser, int newProgress) {

    }

    @Override
    public void pageReadyListener(X5Browser browser, String url) {
        if(loadingView!=null){loadingView.dismiss();}
        // The error view is hidden only when the browser itself is on screen.
        if (browser.isShown()) {
            if(mErrorView!=null)mErrorView.setVisibility(View.GONE);
        }

        // The arrow buttons follow browser history after each loaded page; e.g. on the first page
        // both are disabled.
        if (mBrower.canGoBack()) {
            img_pre.setEnabled(true);
        } else {
            img_pre.setEnabled(false);
        }
        if (mBrower.canGoForward()) {
            img_next.setEnabled(true);
        } else {
            img_next.setEnabled(false);
        }
        // A title passed in "titleText" wins; otherwise the page's own title is shown once it has
        // loaded.
        if (TextUtils.isEmpty(mStrTitle)) {
            String mTitleText = browser.getTitle();
            // 设置网页标题
            if (mTitle != null) mTitle.setText(mTitleText);
        }
    }

    @Override
    public void pageStartedListener(X5Browser browser, String url, Bitmap favicon) {
        // With no network, a page start shows the error view instead of the loading dialog.
        if (Utils.isNetworkAvailable(ThirdpartyActivity.this) == 0) {
            Utils.showToast(ThirdpartyActivity.this, "暂无网络");
            netrworkErrorLayout();
        }else {
            if(loadingView!=null){loadingView.show();}
        }
    }

    @Override
    public void receivedTitleListener(X5Browser browser, String title) {

    }

    private void netrworkErrorLayout() {
        // A ViewStub can inflate only once, so the inflated view is kept and reused on later
        // errors.
        if (mErrorView == null) {
            mErrorView = mErrorLayout.inflate();
            mErrorView.findViewById(R.id.reload).setOnClickListener(this);
        }
        mErrorView.setVisibility(View.VISIBLE);
        ((TextView) mErrorView.findViewById(R.id.error)).setText(Utils.isNetworkAvailable(this) == 0 ? "网络错误" : "连接错误");
    }

    @Override
    public void onGranted(int requestCode) {
        // Request code 10126 starts DownloadFileExcutorService's downloads once the permission is
        // granted.
        if (requestCode == 10126) {
            DownloadFileExcutorService.startDownloads(this);
        }
    }

    @Override
    public void onDenied(List<String> deniedPermissions, int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is handed to MyPermissionUtils, with this activity as the PermissionListener
        // it reports to.
        new MyPermissionUtils().requestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
