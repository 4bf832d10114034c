package com.telvolio.webapp.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.systembar.SystemBarHelper;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.adapterhelper.TopMenuAdapter;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.listeners.ChangeBottomMenuListener;
import com.telvolio.webapp.browser.listeners.NetChangeListeners;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.browser.local.LocalBrowserChromeClient;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.fragment.MenuLeftFragment;
import com.telvolio.webapp.fragment.OnTabReselectListener;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.AddContact;
import com.telvolio.webapp.modes.BottomMenuItemModel;
import com.telvolio.webapp.modes.ContactModel;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.service.DownloadFileExcutorService;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.utils.AnimatorUtils;
import com.telvolio.webapp.utils.ContactUtil;
import com.telvolio.webapp.utils.DeviceUtils;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.MyPermissionUtils;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.SelectorUtils;
import com.telvolio.webapp.utils.UpDateControl;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.ActionMenuPopuWindow;
import com.telvolio.webapp.views.MainView;
import com.telvolio.webapp.views.MyDrawerLayout;
import com.telvolio.webapp.views.MyFragmentTabHost;
import com.telvolio.webapp.views.TopMenuView;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with EventBus from onCreate until onDestroy. Its pay receiver is registered with
 * LocalBroadcastManager in initView and unregistered in onDestroy.
 */
public class MainActivity extends BaseActivity implements MainView,
		TabHost.OnTabChangeListener,
		LocalBrowserChromeClient.VideoFullScreenCallback,
		ChangeBottomMenuListener, PermissionListener, NetChangeListeners, TopMenuAdapter.OnMenuItemCallBack {
	/**
	 * When true, controlBottomTabLayout ignores every show or hide request. Nothing in this class
	 * sets it.
	 */
	public boolean touchHide;
	/**
	 * Time of the last back press that armed doubleClick. It starts at 0, so the first press
	 * always falls outside the 2000 ms window.
	 */
	private long firstClick;
	public RelativeLayout mNavigateLayout;
	public MyFragmentTabHost mTabHost;
	/**
	 * Function id for the left nav button, read from config. "-1" hides the button and "10" opens
	 * the top-left dropdown.
	 */
	private String leftBtnFunction;
	private String rightBtnFunction;
	public ImageView mLeftMenu;
	public ImageView share;
	public TextView title;
	/**
	 * Static name of the JavaScript function that receives the next pay result. onPayCallback
	 * clears it after one call, so each assignment gets at most one result.
	 */
	public static String jsCallbackMethod;
	private ContactUtil contactUtil;

	/**
	 * Action string the local pay broadcast must carry; PayPushBroadcast ignores intents with any
	 * other action.
	 */
	public static final String PAY_ACTION = "com.telvolio.webapp.activity.MainActivity.PAY";

	/**
	 * Registered in initView and unregistered in onDestroy; the same instance must be used for
	 * both calls.
	 */
	private PayPushBroadcast wxPayBroadcast = new PayPushBroadcast();
	private UpDateControl upDateControl;
	/**
	 * Holds the last jsCallGone value passed to controlBottomTabLayout when that call set
	 * isJsCallGone.
	 */
	public boolean jsNavCallGone;
	public boolean jsTabCallGone;
	public FrameLayout tabhostParent;
	/**
	 * On KitKat and below, this records whether landscape left the status-bar spacer at a single
	 * height, so that portrait adds the height back only once.
	 */
	public boolean isBarHeightVisiable = true;//statebar的高度的控件状态

	/**
	 * These start as the configured button functions, and onClick reads them rather than the
	 * config. Assigning them from elsewhere changes what the nav buttons do without rebuilding the
	 * bar.
	 */
	public String dynamicLeftNavigation, dynamicRightNavigation;
	public View barHeight;
	public MyDrawerLayout mDrawerLayout;
	private ActionMenuPopuWindow popuWindow;//滑出下拉菜单
	private TopMenuView topMenuView;//顶部下拉菜单
	/**
	 * Number of bottom items, passed to ActionMenuPopuWindow when a tab opens its popup menu.
	 */
	private int bottomSize;
	/**
	 * The exit confirmation dialog is built once and reused. The QR dialog is rebuilt for every
	 * non-URL scan.
	 */
	private CustomDialog customDialog;
	private CustomDialog qrDialog;
	/**
	 * Stays 0 until onWindowFocusChanged stores the measured tab host height. When it is 0,
	 * controlBottomTabLayout falls back to 58dp.
	 */
	public int tabHostHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers before any other setup so that onEventMainThread can receive messages during
		// startup; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		String manufacturer = DeviceUtils.getManufacturer();
		// Chooses at most one push service. Types "3" and "2" start only when the device
		// manufacturer matches the expected string, ignoring case; on any other device those types
		// start nothing. Type "1" starts on every device.
		if (mAppConfig.isPush) {
			if ("3".equals(mAppConfig.pushType) && "Huawei".equalsIgnoreCase(manufacturer)) {
				PushComponent.hwInit(this);
			} else if ("2".equals(mAppConfig.pushType) && "Xiaomi".equalsIgnoreCase(manufacturer)) {
				PushComponent.registMiPush(this);
			} else if ("1".equals(mAppConfig.pushType)) {
				PushComponent.jpushInt(this);
			}
		}
	}

	/**
	 * @Title: initView
	 * @Description: TODO(初始化界面)
	 */
	@Override
	public void initView() {
		// Registering the pay receiver first means a PAY_ACTION broadcast sent after this point
		// reaches onPayCallback.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PAY_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(wxPayBroadcast,intentFilter);
		// Layout choice: a translucent nav only gives the nav_alpha layout, a translucent tab bar
		// only gives tab_alpha, both give full, and neither gives the default. Each layout must
		// supply every view id looked up below.
		if (Utils.isAlpha(mAppConfig.navBarAlpha)
				&& !Utils.isAlpha(mAppConfig.tabBarAlpha)) {
			setContentView(R.layout.activity_main_nav_alpha);
		} else if (!Utils.isAlpha(mAppConfig.navBarAlpha)
				&& Utils.isAlpha(mAppConfig.tabBarAlpha)) {
			setContentView(R.layout.activity_main_tab_alpha);
		} else if (Utils.isAlpha(mAppConfig.tabBarAlpha)
				&& Utils.isAlpha(mAppConfig.navBarAlpha)) {
			setContentView(R.layout.activity_main_full);
		} else {
			setContentView(R.layout.activity_main);
		}


		tabhostParent=(FrameLayout) findViewById(R.id.tabhostParent);

		// Must run after setContentView, since it looks up the nav views in the chosen layout.
		initNavigator();

		// From KitKat on, the status bar becomes transparent and the barHeight view stands in for
		// it; its height is set to the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			barHeight = findViewById(R.id.barHeight);
			SystemBarHelper.immersiveStatusBar(this, 0);
			// When both alpha strings parse below 1, a second spacer twice the status bar height
			// is shown; a 72px status bar gives 144px. A non-numeric alpha string throws
			// NumberFormatException here.
			if (Float.parseFloat(mAppConfig.navBarAlphaStr) < 1 &&
					Float.parseFloat(mAppConfig.tabBarAlphaStr) < 1){
				View barHeight2 = findViewById(R.id.barHeight2);
				barHeight2.getLayoutParams().height = SystemBarHelper.getStatusBarHeight(this) * 2;
				barHeight2.setLayoutParams(barHeight2.getLayoutParams());
				barHeight2.setVisibility(View.VISIBLE);
			}

			barHeight.setVisibility(View.VISIBLE);
			barHeight.getLayoutParams().height = SystemBarHelper
						.getStatusBarHeight(this);
			barHeight.setLayoutParams(barHeight.getLayoutParams());

			// The configured state color is the base. With the nav bar shown it is replaced by
			// stateColorStr, using the nav bar alpha parsed as an integer.
			barHeight.setBackgroundColor(mAppConfig.stateColor);
			if (mAppConfig.isNav){
				barHeight.setBackgroundColor(
						Utils.colorAlpha(mAppConfig.stateColorStr,Integer.parseInt(mAppConfig.navBarAlpha)));
			}
			SystemBarHelper.setHeightAndPadding(this, barHeight);

			// A stateTextColor of 1 switches the status bar to dark icons for light backgrounds.
			if (mAppConfig.stateTextColor == 1) {
				Utils.setStatusBarDarkMode(getWindow(), true);
			}
		} else {
			// The barHeight field is assigned only in the branch above; here the view is only
			// looked up and hidden.
			findViewById(R.id.barHeight).setVisibility(View.GONE);
		}

		// initBottom creates the tabs. checkUpdate reads the first bottom item, so it must run
		// after the config that initBottom also reads.
		initBottom();

		initCopyright();

		initLeftMenu();

		upDateControl=new UpDateControl(mcontext);
		checkUpdate();

	}

	/**
	 * Checks for updates against the URL of the first bottom item. get(0) throws if the item list
	 * is empty.
	 */
	private void checkUpdate(){
		String updateUrl=mAppConfig.layoutConfig.getBottomConfig().getItems().get(0).getUrl();
		upDateControl.checkUpDate(updateUrl);
	}

	private void initNavigator() {
		title=(TextView) findViewById(R.id.navTitle);
		title.setTextColor(mAppConfig.navTextColor);
		// With the nav bar disabled, mNavigateLayout, share and mLeftMenu are never assigned.
		if (!mAppConfig.isNav) {
			findViewById(R.id.navLayout).setVisibility(View.GONE);
			findViewById(R.id.navLine).setVisibility(View.GONE);
		}else {
			// A bad line color string is only logged, so it cannot abort setup. A nav bar alpha
			// below 1 also hides the divider line.
			try {
				findViewById(R.id.navLine).setBackgroundColor(Color.parseColor(mAppConfig.navBarLineColor));
				if (Float.parseFloat(mAppConfig.navBarAlphaStr) < 1){
					findViewById(R.id.navLine).setVisibility(View.GONE);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
			// A controlHidenNavBar of "0" hides the bar, but its buttons are still wired below so
			// they work if the bar is shown again.
			if (mAppConfig.controlHidenNavBar.equals("0")){
				findViewById(R.id.navLayout).setVisibility(View.GONE);
			}
			mNavigateLayout = (RelativeLayout) findViewById(R.id.navLayout);
			mNavigateLayout.setBackgroundColor(mAppConfig.mNavColor);
			// The alpha is parsed as an integer and applied to the background drawable only when
			// Utils.isAlpha accepts the value.
			if (Utils.isAlpha(mAppConfig.navBarAlpha)) {
				mNavigateLayout.getBackground().setAlpha(
						Integer.parseInt(mAppConfig.navBarAlpha));
			}
			//右边分享按钮
			rightBtnFunction = mAppConfig.navBarRightBtnFunction;//右边功能事件的id
			dynamicRightNavigation = rightBtnFunction;
			share = (ImageView) findViewById(R.id.share);
			// "-1" hides the share button. Any other non-empty id shows it with the mipmap named
			// by rightBtn and attaches the click listener. An empty id leaves both the layout's
			// visibility and the listener untouched.
			if (!TextUtils.isEmpty(rightBtnFunction)
					&& "-1".equals(rightBtnFunction)) {
				share.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(rightBtnFunction)) {
				share.setOnClickListener(this);
				share.setVisibility(View.VISIBLE);
				share.setImageResource(ResourcesUtil.getMipmapId(this, mAppConfig.rightBtn));
			}

			//左边按钮隐藏
			leftBtnFunction = mAppConfig.navBarLeftBtnFunction;//左边功能事件的id
			dynamicLeftNavigation = leftBtnFunction;
			mLeftMenu = (ImageView) findViewById(R.id.ivOpenLeft);
			// Unlike the share button, the left button always gets the click listener, even when
			// it ends up hidden.
			mLeftMenu.setOnClickListener(this);
			if (!TextUtils.isEmpty(leftBtnFunction)
					&& "-1".equals(leftBtnFunction)) {
				mLeftMenu.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(leftBtnFunction)) {
				mLeftMenu.setImageResource(ResourcesUtil.getMipmapId(this, mAppConfig.leftBtn));
				mLeftMenu.setVisibility(View.VISIBLE);
			}


		}
	}


	private void initBottom() {
		mTabHost = (MyFragmentTabHost) this.findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(this);
		// setup must come before loadProperties adds tabs; realtabcontent is the container that
		// hosts each tab's fragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// setShowDividers exists only above API 10, so dividers are removed only on those
		// versions.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		}

		loadProperties();
		// Opens the configured default tab, or tab 0 when there is no bottom config.
		if (mAppConfig.layoutConfig.getBottomConfig() != null) {
			mTabHost.setCurrentTab(mAppConfig.layoutConfig.getBottomConfig().getDefIndex());
		} else {
			mTabHost.setCurrentTab(0);
		}

		// A bad line color is only logged; the divider keeps its layout color.
		try{
			findViewById(R.id.divide).setBackgroundColor(Color.parseColor(mAppConfig.tabLineColor));
		}catch (Exception e){
			e.printStackTrace();
		}
		// With the bottom menu disabled the tab bar is hidden, but loadProperties has still added
		// one WebFragment tab per item, so the default tab's page still loads.
		if (!mAppConfig.isBottomMenu){
			tabhostParent.setVisibility(View.GONE);
			findViewById(R.id.divide).setVisibility(View.GONE);
		}

	}

	/**
	 *
	 * @Description:加载每个图
	 *
	 */
	private void loadProperties() {
		// isDefImage becomes true when every item is text-only or every item is icon-only;
		// text-style items then hide their icon views. For example, three ONLY_TEXT items give
		// count 3, which equals the size. Two text items and one icon item do not.
		boolean isDefImage = false;
		if (mAppConfig.isBottomMenu) {
			int count = 0;
			int countTitile = 0;

			for (LayoutItem layoutItem:mAppConfig.layoutConfig.getBottomConfig().getItems()) {
				if(layoutItem.getStyle()==LayoutItem.ONLY_TEXT){
					count++;
				}if(layoutItem.getStyle()==LayoutItem.ONLY_ICON){
					countTitile++;
				}
			}
			if (count == mAppConfig.layoutConfig.getBottomConfig().getItems().size() || countTitile == mAppConfig.layoutConfig.getBottomConfig().getItems().size()) {
				isDefImage = true;
			}

			bottomSize=mAppConfig.layoutConfig.getBottomConfig().getItems().size();

			int bottomHeight;
			// The configured height goes through Utils.realyPx. A value that is zero, negative or
			// unparsable falls back to 45dp; "0" or "abc" both give 45dp.
			try {
				bottomHeight = Integer.parseInt(mAppConfig.layoutConfig.getBottomConfig().getViewHeight());
				bottomHeight = Utils.realyPx(this,bottomHeight);
				if (bottomHeight <= 0){bottomHeight = Utils.dip2px(this, 45);}
			}catch (NumberFormatException e){
				e.printStackTrace();
				bottomHeight = Utils.dip2px(this, 45);
			}
			ViewGroup.LayoutParams layoutParams1 = mTabHost.getLayoutParams();
			layoutParams1.height = bottomHeight;
			mTabHost.setLayoutParams(layoutParams1);
			mTabHost.requestLayout();
		}

		// If either color fails to parse, the -1 defaults remain; as an ARGB int, -1 is opaque
		// white (0xFFFFFFFF).
		int defaultColor = -1, selectColor = -1;

		try {
			defaultColor = Color.parseColor(mAppConfig.layoutConfig.getBottomConfig().getItemNormalColor());
			selectColor = Color.parseColor(mAppConfig.layoutConfig.getBottomConfig().getItemPressColor());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When this is non-empty it is parsed with Integer.parseInt for each tab, so a non-integer
		// size such as "12.5" throws.
		String textSizeStr = mAppConfig.layoutConfig.getBottomConfig().getItemTextSize();

		int index = 0;
		// Each item becomes a tab tagged "tab" + index. onTabChanged removes the "tab" prefix to
		// get the index back, so the tag format and the item order must not change.
		for (LayoutItem iconBean : mAppConfig.layoutConfig.getBottomConfig().getItems()) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec("tab" + index);

			// The indicator is inflated for every item, but it is styled only when the bottom menu
			// is enabled.
			View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
			if (mAppConfig.isBottomMenu) {
				tabIndicator.setBackgroundDrawable(SelectorUtils.generatorDrawableState(defaultColor, selectColor));
				if (Utils.isAlpha(mAppConfig.tabBarAlpha)) {
					tabIndicator.getBackground().setAlpha(Integer.parseInt(mAppConfig.tabBarAlpha));
				}

				TextView tabText = (TextView) tabIndicator.findViewById(R.id.tab_title);
				ImageView iconView = (ImageView) tabIndicator.findViewById(R.id.ivTabIcon);

				if (!TextUtils.isEmpty(textSizeStr)) {
					tabText.setTextSize(Integer.parseInt(textSizeStr));
				}
				// Text-style items get a color state list that switches between the normal and
				// pressed text colors. Both color strings must parse, or Color.parseColor throws.
				if(iconBean.getStyle()==LayoutItem.ICON_WITH_TEXT||iconBean.getStyle()==LayoutItem.ONLY_TEXT){
					if (isDefImage) {
						iconView.setVisibility(View.GONE);
					}
					String defaultTextColor = mAppConfig.layoutConfig.getBottomConfig().getTextNormalColor();
					String selectTextColor = mAppConfig.layoutConfig.getBottomConfig().getTextPressColor();

					tabText.setTextColor(SelectorUtils.createColorStateList(
							Color.parseColor(defaultTextColor),
							Color.parseColor(selectTextColor)));

					tabText.setText(iconBean.getName());
				}


				if(iconBean.getStyle()==LayoutItem.ICON_WITH_TEXT||iconBean.getStyle()==LayoutItem.ONLY_ICON){
					// The icon is a square half the tab host's current height minus 10px; a 120px
					// host gives 50px.
					iconView.setLayoutParams(new LinearLayout.LayoutParams(mTabHost.getHeight() / 2 - 10, mTabHost.getHeight() / 2 - 10));
					iconView.setImageDrawable(SelectorUtils.generatorDrawableState(this, iconBean.getIconNormal(), iconBean.getIconPress()));
					if(iconBean.getStyle()==LayoutItem.ONLY_ICON){
						tabText.setVisibility(View.GONE);
					}if(iconBean.getStyle()==LayoutItem.ONLY_ICON){
						iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}
				}

			}


			tabSpec.setIndicator(tabIndicator);
			// The tab content is an empty placeholder view; the page itself is the WebFragment
			// that addTab creates from the bundle below.
			tabSpec.setContent(new TabHost.TabContentFactory() {

				@Override
				public View createTabContent(String tag) {
					View view = new View(MainActivity.this);
					return view;
				}
			});
			// isFirstLoad is true for the default tab, or for every tab when the bottom menu is
			// hidden. The URL prefers mainUrl and falls back to url.
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFirstLoad", index == mAppConfig.layoutConfig.getBottomConfig().getDefIndex() || !mAppConfig.isBottomMenu);
			bundle.putString("titleText", iconBean.getTitle());
			bundle.putString("url", !TextUtils.isEmpty(iconBean.getMainUrl()) ? iconBean.getMainUrl() : iconBean.getUrl());
			bundle.putInt("tab_index", index);
			mTabHost.addTab(tabSpec, WebFragment.class,bundle);
			// The touch listener handles ACTION_DOWN on each tab for URL and function-code items,
			// and may consume the touch before the tab host sees it.
			mTabHost.getTabWidget().getChildAt(index).setOnTouchListener(new OnTouchListener(index, iconBean));
			index++;
		}
	}

	/**
	 *
	 * @Title: exitApp
	 * @Description: TODO(退出app)
	 */
	private void exitApp() {
		// Removes the saved orientation preference and finishes every activity the screen manager
		// tracks. System.exit(0) then ends the process, so nothing runs after this call.
		SPUtils.remove(this, "js_orientation");
		ScreenManager.getScreenManager().finishAllActivity();
		System.exit(0);
	}

	/**
	 * The cast holds because loadProperties adds only WebFragment.class tabs.
	 */
	public WebFragment getWebFragment() {
		return (WebFragment) getCurrentFragment();
	}


	/**
	 * Looks up the fragment by the current tab tag, so it returns null if no fragment was
	 * registered under that tag.
	 */
	public Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentByTag(
				mTabHost.getCurrentTabTag());
	}

	/**
	 * Assigned only in the fallback branch of onActivityResult.
	 */
	private WebFragment currentFragment;

	@Override
	public void onTabChanged(String tabTag) {
		Fragment currentFragment = getCurrentFragment();
		if (currentFragment != null && currentFragment instanceof OnTabReselectListener){
			String index = tabTag.replace("tab", "");
			if (!TextUtils.isEmpty(mAppConfig.layoutConfig.getBottomConfig().getItems().get(Integer.parseInt(index)).getUrl())){
				((OnTabReselectListener) currentFragment).onTabReselect(mAppConfig.layoutConfig.getBottomConfig().getItems().get(Integer.parseInt(index)), false);
			}
		}
	}

	@Override
	public void error(String msg, Object object) {
	}

	/**
	 * @Title: doubleClick
	 * @Description: TODO(双击返回键事件)
	 */
	private void doubleClick() {
		if ((System.currentTimeMillis() - firstClick) > 2000) {
			firstClick = System.currentTimeMillis();
			if (((WebFragment) getCurrentFragment()).canGoback()) {
				if (Utils.isLocalWebview(this)) {
					((WebFragment) getCurrentFragment()).getLocalBrowser().goBack();
				} else {
					((WebFragment) getCurrentFragment()).getX5Browser().goBack();
				}
			} else if ("1".equals(mAppConfig.exitType)) {
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			}

		} else {
			quit();
		}
	}

	/**
	 * @Title: quit
	 * @Description: TODO(退出事件)
	 */
	public void quit() {
		// An exitType of "0" asks for confirmation first, reusing one dialog instance; any other
		// value exits at once.
		if ("0".equals(mAppConfig.exitType)) {
			if (customDialog == null){
				customDialog = new CustomDialog(
						mcontext,
						"确定退出吗？",
						"取消",
						"确定",
						null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								exitApp();
							}
						});
			}
			customDialog.show();
		} else {
			exitApp();
		}
	}

	private void initCopyright() {
		if (!mAppConfig.isCopyrightBtn) {
			return;
		}
		TextView copyright = (TextView) findViewById(R.id.copyright);
		if (Utils.isAlpha(mAppConfig.tabBarAlpha)) {
			copyright.getBackground().setAlpha(
					Integer.parseInt(mAppConfig.tabBarAlpha));
		}
		copyright.setVisibility(View.VISIBLE);
		copyright.setText(mAppConfig.copyrightTitle);
		copyright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mAppConfig.copyrightUrl));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivOpenLeft:
				if (dynamicLeftNavigation.equals("10")){
					if (mAppConfig.layoutConfig.getTopLeftMenu() != null &&
							mAppConfig.layoutConfig.getTopLeftMenu().getItems() != null && mAppConfig.layoutConfig.getTopLeftMenu().getItems().size() > 0){
						topMenuView = new TopMenuView(this, mAppConfig.layoutConfig.getTopLeftMenu(), null);
						topMenuView.showAsDropDown(v, 0, 5);
					}
				}else {
					((WebFragment) getCurrentFragment()).getFunction(dynamicLeftNavigation);
				}
				break;
			case R.id.share:
				if (dynamicRightNavigation.equals("10")){
					if (mAppConfig.layoutConfig.getTopRightMenu() != null &&
							mAppConfig.layoutConfig.getTopRightMenu().getItems() != null && mAppConfig.layoutConfig.getTopRightMenu().getItems().size() > 0){
						topMenuView = new TopMenuView(this, null, mAppConfig.layoutConfig.getTopRightMenu());
						topMenuView.showAsDropDown(v, 0, 5);
					}
				}else {
					((WebFragment) getCurrentFragment()).getFunction(dynamicRightNavigation);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		L.e("onbackpresed -----");

		if (mAppConfig.isExitDialog) {
			if (mAppConfig.exit_mode.equals("0")) {
				if (Utils.isNetworkAvailable(this) == 0) {
					doubleClick();
				} else if (((WebFragment) getCurrentFragment()).canGoback()) {
					if (!Utils.isLocalWebview(this)) {
						((WebFragment) getCurrentFragment()).getX5Browser().goBack();
					} else {
						((WebFragment) getCurrentFragment()).getLocalBrowser().goBack();
					}
				} else {
					doubleClick();
				}
			} else {
				doubleClick();
			}
		} else {
			if (Utils.isNetworkAvailable(this) == 0) {
				exitApp();
			} else if (((WebFragment) getCurrentFragment()).canGoback()) {
				if (!Utils.isLocalWebview(this)) {
					((WebFragment) getCurrentFragment()).getX5Browser().goBack();
				} else {
					((WebFragment) getCurrentFragment()).getLocalBrowser().goBack();
				}
			} else {
				exitApp();
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (customDialog != null && customDialog.isShowing()){
			customDialog.resetSize();
		}

		// Landscape sets the window fullscreen and the spacer to one status-bar height. Portrait
		// clears fullscreen; above KitKat the spacer becomes twice the status bar height, so 72px
		// gives 144px. On KitKat and below the height is added back only if landscape cleared the
		// flag.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
				ViewGroup.LayoutParams barLayoutParams = barHeight.getLayoutParams();
				barLayoutParams.height = SystemBarHelper.getStatusBarHeight(this);
				barHeight.setLayoutParams(barLayoutParams);
			}
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
				isBarHeightVisiable = false;
				ViewGroup.LayoutParams barLayoutParams = barHeight.getLayoutParams();
				barLayoutParams.height = SystemBarHelper.getStatusBarHeight(this);
				barHeight.setLayoutParams(barLayoutParams);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// SCREEN_ORIENTATION_LANDSCAPE已经全屏了，要回复
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				ViewGroup.LayoutParams barLayoutParams = barHeight.getLayoutParams();
				barLayoutParams.height = SystemBarHelper.getStatusBarHeight(this) * 2;//最终是两个高度
				barHeight.setLayoutParams(barLayoutParams);
			}
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && !isBarHeightVisiable){
				isBarHeightVisiable = true;
				ViewGroup.LayoutParams barLayoutParams = barHeight.getLayoutParams();
				barLayoutParams.height += SystemBarHelper.getStatusBarHeight(this);
				barHeight.setLayoutParams(barLayoutParams);
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * One listener per tab. On ACTION_DOWN a URL wins over btnFunction. URL cases return false so
	 * the tab host still switches tabs. Recognised function codes return true, which consumes the
	 * touch so the tab does not change. Unknown codes return false.
	 */
	private class OnTouchListener implements android.view.View.OnTouchListener {
		private int index;
		private LayoutItem iconBean;
		private OnTouchListener(int index, LayoutItem iconBean) {
			this.index = index;
			this.iconBean = iconBean;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!TextUtils.isEmpty(iconBean.getUrl())) {
					// "tel:", "sms" and "mailto:" (any case) URLs are set as window.location.href.
					// "BSL." and "javascript:" URLs are wrapped in a self-invoking function before
					// posting.
					if (iconBean.getUrl().startsWith("http") || iconBean.getUrl().startsWith("https")){
						Fragment currentFragment = getCurrentFragment();
						if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
							((OnTabReselectListener) currentFragment).onTabReselect(iconBean, false);
						}
					}else if (iconBean.getUrl().startsWith("tel:") || iconBean.getUrl().startsWith("sms")
							|| iconBean.getUrl().toLowerCase().startsWith("mailto:")){
						((WebFragment) getCurrentFragment()).postJS("window.location.href = '" + iconBean.getUrl() + "'");
					}else if (iconBean.getUrl().startsWith("BSL.")){
						((WebFragment) getCurrentFragment()).postJS("javascript:(!function(){" + iconBean.getUrl() + "}())");
					}else if (iconBean.getUrl().startsWith("javascript:")){
						((WebFragment) getCurrentFragment()).postJS("javascript:(!function(){" + iconBean.getUrl() + "}())");
					}
				}else if (!TextUtils.isEmpty(iconBean.getBtnFunction()) && Pattern.matches("\\d+", iconBean.getBtnFunction())){
					// Codes 0, 1, 3, 5, 6 and 7 only post a string event on EventBus. 2 opens
					// AboutActivity, 4 the external browser, 8 quit, 9 the left drawer, and 10 a
					// popup menu when the item has entries.
					switch (iconBean.getBtnFunction()){
						case "0":
							EventBus.getDefault().post("share");
							break;
						case "1":
							EventBus.getDefault().post("qrzxing");
							break;
						case "2":
							Intent intent = new Intent(MainActivity.this, AboutActivity.class);
							startActivity(intent);
							break;
						case "3":
							EventBus.getDefault().post("clearCache");
							break;
						case "4":
							openBrowser();
							break;
						case "5":
							EventBus.getDefault().post("goForward");
							break;
						case "6":
							EventBus.getDefault().post("goBack");
							break;
						case "7":
							EventBus.getDefault().post("reload");
							break;
						case "8":
							quit();
							break;
						case "9":
							openLeftMenu();
							break;
						case "10":
							if (iconBean.getBottomMenu() != null && iconBean.getBottomMenu().size() > 0){
								popupMenu(v, iconBean);
							}
							break;
						default:
							return false;
					}
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Builds a new popup each time, anchored 5px below the tapped view, and stores it in
	 * popuWindow.
	 */
	private void popupMenu(View view, LayoutItem iconBean){
		popuWindow = new ActionMenuPopuWindow(this, iconBean.getBottomMenu(), bottomSize);
		if (popuWindow != null){
			popuWindow.showAsDropDown(view, 0, 5);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if(upDateControl!=null){
			upDateControl.destory();
		}
		if (customDialog!=null){
			customDialog.dismiss();
			customDialog = null;
		}
		if (topMenuView != null){
			topMenuView.dismiss();
			topMenuView = null;
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayBroadcast);
	}

	@Override
	public void onHideFull() {
		mNavigateLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShowFull() {
		mNavigateLayout.setVisibility(View.GONE);
	}

	/**
	 * Does nothing while touchHide is set. The change is posted to tabhostParent so it runs after
	 * pending layout. Animation "0" hides with animation if the bar has height. Any other
	 * non-empty value either shows the bar at once (jsCallGone false) or animates it open from
	 * zero height (true). An empty animation toggles: a GONE bar is shown, otherwise it is hidden
	 * with animation.
	 */
	public void controlBottomTabLayout(final boolean jsCallGone, final String animation, boolean isJsCallGone) {
		// 0 means onWindowFocusChanged has not stored a height yet, so 58dp is used.
		if (tabHostHeight == 0){
			tabHostHeight = Utils.dip2px(this, 58);
		}

		if (!touchHide) {

			if (isJsCallGone){
				jsTabCallGone = jsCallGone;
			}
			tabhostParent.post(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.isEmpty(animation)){
						if (animation.equals("0")){
							if (tabhostParent.getHeight() > 0) {
								AnimatorUtils.viewHide(tabhostParent, ((WebFragment) getCurrentFragment()).getRootView(), tabHostHeight);
							}
						}else{
							if (!jsCallGone) {
								tabhostParent.getLayoutParams().height = tabHostHeight;
								tabhostParent.requestLayout();
								tabhostParent.setVisibility(View.VISIBLE);
							} else {//真 此时为隐藏
								if (tabhostParent.getHeight() <= 0) {
									AnimatorUtils.viewShow(tabhostParent, tabHostHeight);
								}
							}
						}
					}else {

						if (tabhostParent.getVisibility() == View.GONE) {
							if (!jsCallGone) {
								tabhostParent.getLayoutParams().height = tabHostHeight;
								tabhostParent.requestLayout();
								tabhostParent.setVisibility(View.VISIBLE);
							} else {//真 此时为隐藏
								AnimatorUtils.viewShow(tabhostParent, tabHostHeight);
							}
						} else {
							AnimatorUtils.viewHide(tabhostParent, ((WebFragment) getCurrentFragment()).getRootView(), tabHostHeight);
						}
					}
				}
			});
		}

	}

	@Override
	public void controlNavRightMenu(String animation, String flag) {
	}

	@Override
	public void onDenied(List<String> deniedPermissions, int requestCode) {
		switch (requestCode) {
			case 10121:
			case 10122:
				MyPermissionUtils.openSettingActivity(this, "读取联系人", -1);
				break;
			case 10125:
				MyPermissionUtils.openSettingActivity(this, "修改联系人", -1);
				break;
		}
	}

	@Override
	public void onGranted(int requestCode) {
		switch (requestCode) {
			case 10121://单个联系人权限读取处理
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 10124);
				break;
			case 10122:
				ContactUtil contactUtil = new ContactUtil(this);
				List<ContactModel> contactList = contactUtil.getContactList();
				String jsonStr = gson.toJson(contactList);

				setJsCallbackMethod(Constants.allContactCallBack, jsonStr);
				break;
			case 10125:
				if (!TextUtils.isEmpty(Constants.addContactData) && !TextUtils.isEmpty(Constants.addContactCallBack)) {
					AddContact addContact;
					// Malformed contact JSON shows a toast and returns without calling the
					// JavaScript callback.
					try {
						addContact = gson.fromJson(Constants.addContactData, AddContact.class);
					}catch (JsonSyntaxException e){
						e.printStackTrace();
						Utils.showToast(this, "联系人信息有误");
						return;
					}
					ContactUtil contactUtil1 = new ContactUtil(this);
					boolean result = contactUtil1.addContact(addContact);
					if (result) {
						setJsCallbackMethod(Constants.addContactCallBack, "1");
					} else {
						setJsCallbackMethod(Constants.addContactCallBack, "0");
					}
				}
				break;
			case 10131:
				setJsCallbackMethod(mAppConfig.getCallbackPhoneState(), gson.toJson(Utils.getPhoneInfo(this)));
				break;
			case 10126:
				DownloadFileExcutorService.startDownloads(this);
				break;

		}
	}

	/**
	 * Builds the call with JavaScriptUtils and posts it to the browser that Utils.isLocalWebview
	 * selects in the current WebFragment.
	 */
	private void setJsCallbackMethod(String callbackMethod, String parameter){
		String js = JavaScriptUtils.geneciCallbackFunction(callbackMethod, parameter);
		if (Utils.isLocalWebview(this)){
			JavaScriptUtils.postJsInWebView(this, ((WebFragment)getCurrentFragment()).getLocalBrowser(), js);
		}else {
			JavaScriptUtils.postJsInWebView(this, ((WebFragment)getCurrentFragment()).getX5Browser(), js);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WeiboComponent.handleWeiboResponse(this, intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//QQ分享结果返回
		if (10104 == requestCode) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					new IUiListener() {

						@Override
						public void onComplete(Object response) {
							try {
								JSONObject jsonObject = new JSONObject(response.toString());
								// The SDK's response JSON reports success with "ret" equal to 0;
								// any other value shows nothing. Unparsable JSON is only logged.
								if (jsonObject.getInt("ret") == 0){
									Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT)
											.show();
									EventBus.getDefault().post("shareSuccess");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(UiError error) {
							Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT)
									.show();
							EventBus.getDefault().post("shareLose");
						}

						@Override
						public void onCancel() {
							Toast.makeText(MainActivity.this, "取消分享", Toast.LENGTH_SHORT)
									.show();
							EventBus.getDefault().post("shareLose");
						}
					});
		}

		//联系人选择
		if (requestCode == 10124){
			// The user backed out of the picker without choosing, so no callback is sent.
			if (data == null){return;}
			contactUtil = new ContactUtil(this);
			ContactModel contactModel = contactUtil.getSingleContacts(data);
			String json = gson.toJson(contactModel);
			String js = JavaScriptUtils.geneciCallbackFunction(Constants.singleContactCallBack, json);
			if (Utils.isLocalWebview(this)){
				JavaScriptUtils.postJsInWebView(this, ((WebFragment)getCurrentFragment()).getLocalBrowser(), js);
			}else {
				JavaScriptUtils.postJsInWebView(this, ((WebFragment)getCurrentFragment()).getX5Browser(), js);
			}
		}

		if (onActivityResutlForPermission(requestCode)) {
			return;
		}
		// QRCODE_TYPE 1 always goes to codeResult. Otherwise a controlQRCodeResult of "0" calls
		// the page's callback with the quoted text; for example, the text a"b becomes ("a\"b").
		// Resetting QRCODE_TYPE to 1 makes the next scan default to codeResult.
		if (requestCode == 1000 && data != null) {
			final String jsCallback = data.getStringExtra("callback");
			final String content = data.getStringExtra("data");
			if (Utils.isLocalWebview(this)){
				((WebFragment)getCurrentFragment()).getLocalBrowser().post(new Runnable() {
					@Override
					public void run() {
						if (Constants.QRCODE_TYPE == 1){
							codeResult(content);
						}else {
							if (Constants.controlQRCodeResult.equals("0")){
								// scanned content is quoted so it cannot break out of the JS argument
								String js = "javascript:" + jsCallback
										+ "(" + JSONObject.quote(content) + ")";
								((WebFragment) getCurrentFragment()).getLocalBrowser().loadUrl(js);
							}else {
								codeResult(content);
							}
							Constants.QRCODE_TYPE = 1;
						}
					}
				});
			}else {
				((WebFragment)getCurrentFragment()).getX5Browser().post(new Runnable() {
					@Override
					public void run() {
						if (Constants.QRCODE_TYPE == 1){
							codeResult(content);
						}else {
							if (Constants.controlQRCodeResult.equals("0")){
								// scanned content is quoted so it cannot break out of the JS argument
								String js = "javascript:" + jsCallback
										+ "(" + JSONObject.quote(content) + ")";
								((WebFragment) getCurrentFragment()).getX5Browser().loadUrl(js);
							}else {
								codeResult(content);
							}
							Constants.QRCODE_TYPE = 1;
						}
					}
				});
			}
		} else {
			// Passes the result on to the current fragment, then lets the Tencent SDK handle any
			// result it owns with a listener that ignores the outcome, then passes it to
			// WeiboComponent.
			currentFragment = (WebFragment) getCurrentFragment();
			if (currentFragment != null) {
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
			Tencent.onActivityResultData(requestCode, resultCode, data,
					new IUiListener() {

						@Override
						public void onComplete(Object response) {
						}

						@Override
						public void onError(UiError error) {
						}

						@Override
						public void onCancel() {
						}
					});
			WeiboComponent.setLoginResult(requestCode, resultCode, data);

			// Clears the shared js_data after a 2000 result, so a later permission callback cannot
			// share stale data.
			if (requestCode == 2000){
				Constants.js_data = null;
			}
		}
	}

	/**
	 * Text starting with "http" is loaded in the active browser; any other text is shown in a new
	 * dialog whose confirm button only dismisses it.
	 */
	private void codeResult(String content){
		if (content.startsWith("http")){
			if (Utils.isLocalWebview(this)){
				((WebFragment) getCurrentFragment()).getLocalBrowser().loadUrl(content);
			}else {
				((WebFragment) getCurrentFragment()).getX5Browser().loadUrl(content);
			}
		}else {
			qrDialog = new CustomDialog(this, content, "取消", "确定", null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					qrDialog.dismiss();
				}
			});
			qrDialog.show();
		}
	}

	@Override
	public void onJsTitleName(String name, String title) {

	}

	@Override
	public void onSetStateBarColor(String color) {
		int parseColor = Color.parseColor(color);
		barHeight.setBackgroundColor(parseColor);

	}

	@Override
	public void onHideState(String actionName) {

	}

	@Override
	public void onTabBarColor(String res) {

	}

	@Override
	public void onJsTabbarAlpha(String res) {

	}

	@Override
	public void onJsNavBarAlpha(String res) {

	}

	@Override
	public void changeBottomMenu(final BottomMenuItemModel item) {
		if (item.getItemId() <= mAppConfig.layoutConfig.getBottomConfig().getItems().size() - 1){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					View view = mTabHost.getTabWidget().getChildTabViewAt(item.getItemId());
					ImageView iconView = (ImageView) view.findViewById(R.id.ivTabIcon);
					TextView tabText = (TextView) view.findViewById(R.id.tab_title);
					// Both image names must be non-empty before the icon is replaced; the new icon
					// uses the same half-height sizing as loadProperties.
					if (!TextUtils.isEmpty(item.getImageDefault()) && !TextUtils.isEmpty(item.getImageSelect())){
						iconView.setLayoutParams(new LinearLayout.LayoutParams(mTabHost.getHeight() / 2 - 10, mTabHost.getHeight() / 2 - 10));
						iconView.setImageDrawable(SelectorUtils.generatorDrawableState(MainActivity.this, item.getImageDefault(), item.getImageSelect()));
					}
					if (!TextUtils.isEmpty(item.getTitle())){//底部字体改变
						tabText.setText(item.getTitle());
					}
					if (item.getFontSize() != -1){
						tabText.setTextSize(item.getFontSize());
					}
					if (!TextUtils.isEmpty(item.getColorDefault()) && !TextUtils.isEmpty(item.getColorSelect())){
						tabText.setTextColor(SelectorUtils.createColorStateList(Color.parseColor(item.getColorDefault()), Color.parseColor(item.getColorSelect())));
					}

					// Style "1" shows icon and text, "2" the icon only, "3" the text only. Any
					// other style leaves visibility as it was.
					if (item.getStyle().equals("1")){
						iconView.setVisibility(View.VISIBLE);
						tabText.setVisibility(View.VISIBLE);
					}else if(item.getStyle().equals("2")){
						iconView.setVisibility(View.VISIBLE);
						tabText.setVisibility(View.GONE);
					}else if (item.getStyle().equals("3")){
						iconView.setVisibility(View.GONE);
						tabText.setVisibility(View.VISIBLE);
					}

					if (!TextUtils.isEmpty(item.getName())){//标签改变
						mAppConfig.layoutConfig.getBottomConfig().getItems().get(item.getItemId()).setTitle(item.getName());
					}
					// A new URL wins. A function without a URL clears the URL so the touch
					// listener takes its btnFunction branch.
					if (!TextUtils.isEmpty(item.getUrl())){//改页面url
						mAppConfig.layoutConfig.getBottomConfig().getItems().get(item.getItemId()).setUrl(item.getUrl());
					}else if (!TextUtils.isEmpty(item.getFunction())){
						mAppConfig.layoutConfig.getBottomConfig().getItems().get(item.getItemId()).setUrl("");
						mAppConfig.layoutConfig.getBottomConfig().getItems().get(item.getItemId()).setBtnFunction(item.getFunction());
					}
					if (!TextUtils.isEmpty(item.getClickEvent())){//改变点击事件
						mAppConfig.layoutConfig.getBottomConfig().getItems().get(item.getItemId()).setBottomItemClickEvent(item.getClickEvent());
					}

					// A selectId in range either switches to that tab and reloads it with true,
					// when the item has a URL, or runs its function code as a tap would. Here
					// there is no digits check, and an unknown code does nothing.
					if (item.getSelectId() > -1 && item.getSelectId() < mAppConfig.layoutConfig.getBottomConfig().getItems().size()){
						if (!TextUtils.isEmpty(mAppConfig.layoutConfig.getBottomConfig().getItems().get(item.getSelectId()).getUrl())){
							mTabHost.setCurrentTab(item.getSelectId());
							Fragment currentFragment = getCurrentFragment();
							if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
								((OnTabReselectListener) currentFragment).onTabReselect(mAppConfig.layoutConfig.getBottomConfig().getItems().get(item.getSelectId()), true);
							}
						}else {
							if (!TextUtils.isEmpty(mAppConfig.layoutConfig.getBottomConfig().getItems().get(item.getSelectId()).getBtnFunction())){
								LayoutItem itemMenu = mAppConfig.layoutConfig.getBottomConfig().getItems().get(item.getSelectId());
								switch (itemMenu.getBtnFunction()){
									case "0":
										EventBus.getDefault().post("share");
										break;
									case "1":
										EventBus.getDefault().post("qrzxing");
										break;
									case "2":
										Intent intent = new Intent(MainActivity.this, AboutActivity.class);
										startActivity(intent);
										break;
									case "3":
										EventBus.getDefault().post("clearCache");
										break;
									case "4":
										openBrowser();
										break;
									case "5":
										EventBus.getDefault().post("goForward");
										break;
									case "6":
										EventBus.getDefault().post("goBack");
										break;
									case "7":
										EventBus.getDefault().post("reload");
										break;
									case "8":
										quit();
										break;
									case "9":
										openLeftMenu();
										break;
									case "10":
										View v = mTabHost.getTabWidget().getChildTabViewAt(item.getSelectId());
										if (itemMenu.getBottomMenu() != null && itemMenu.getBottomMenu().size() > 0){
											popupMenu(v, itemMenu);
										}
										break;
								}
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Stores the measured tab host height each time focus changes; controlBottomTabLayout uses
		// it as the size to show the bar at.
		tabHostHeight = mTabHost.getHeight();
	}

	/**
	 * @Title: initLeftMenu
	 * @Description: TODO(侧滑菜单初始化)
	 */
	private void initLeftMenu() {

		mDrawerLayout = (MyDrawerLayout) findViewById(R.id.id_drawerLayout);
		// The transparent scrim keeps the content from dimming while the drawer is open. An
		// isSwipe of "2" allows opening by swipe; any other value keeps the drawer locked closed
		// to gestures.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		if (mAppConfig.isSwipe.equals("2")){
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		// The menu fragment, background and slide effects are set up only when the left menu is
		// enabled. openLeftMenu and closeLeftMenu check the same flag.
		if (mAppConfig.isLeftMenu) {
			Fragment fragment = new MenuLeftFragment();
			getSupportFragmentManager() // 开启事务
					.beginTransaction()
					.add(R.id.left_menu_content, fragment)
					.commit(); // 提交
			if (mAppConfig.leftMenuBgImage > 0) {
				mDrawerLayout.setBackgroundResource(mAppConfig.leftMenuBgImage);
			}
			if (mAppConfig.isSwipe.equals("2")){
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}else {
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
			initEvents();
		}
	}


	/**
	 * Passes an empty string to onAwakeOtherBrowser on the current WebFragment.
	 */
	public void openBrowser() {
		((WebFragment) getCurrentFragment()).onAwakeOtherBrowser("");
	}


	/**
	 * @Title: openLeftMenu
	 * @Description: TODO(打开左边侧滑菜单的按钮点击事件)
	 */
	public void openLeftMenu() {
		// Posted so the drawer opens after any pending layout; it does nothing when the left menu
		// is disabled.
		if (mAppConfig.isLeftMenu){
			mDrawerLayout.post(new Runnable() {
				@Override
				public void run() {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			});
		}
	}

	public void closeLeftMenu(){
		// Closes only when the start drawer is open, so a call with the drawer closed posts
		// nothing.
		if (mAppConfig.isLeftMenu && mDrawerLayout.isDrawerOpen(Gravity.START)){
			mDrawerLayout.post(new Runnable() {
				@Override
				public void run() {
					mDrawerLayout.closeDrawers();
				}
			});
		}
	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			// Type "0" scales the drawer from 0.7 to 1 and the content from 1 to 0.8, fades the
			// drawer from 0.6 to 1 and moves the content right by drawer width × offset, pivoting
			// at the left middle. At offset 0.5 this gives scales 0.85 and 0.9 and alpha 0.8. Type
			// "1" only fades and moves; "2" does nothing.
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = mDrawerLayout.getChildAt(0);

				float tmpScaleFactor = (0.8f + (1 - 0.8f) * (1 - slideOffset));
				if (mAppConfig.leftMenuType.equals("0")) {
					// The browser switches to a software layer during the slide and back to none
					// in onDrawerClosed.
					if (drawerView.getTag().equals("LEFT")) {
						((WebFragment) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_SOFTWARE);
						float scaleL = 1 - 0.3f * (1 - slideOffset);
						ViewHelper.setScaleX(drawerView, scaleL);
						ViewHelper.setScaleY(drawerView, scaleL);
						ViewHelper.setScaleX(mContent, tmpScaleFactor);
						ViewHelper.setScaleY(mContent, tmpScaleFactor);
						ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * slideOffset);
						ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * slideOffset);
						ViewHelper.setPivotX(mContent, 0);
						ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
						mContent.postInvalidate();
					}
				} else if (mAppConfig.leftMenuType.equals("1")) {
					ViewHelper.setAlpha(drawerView, 0.6f + 0.4f * slideOffset);
					ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, 0);
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
				} else if (mAppConfig.leftMenuType.equals("2")) {

				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View view) {
				((WebFragment) getCurrentFragment()).setBrowserLayerType(View.LAYER_TYPE_NONE);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
		L.e("momo","MainActivity onPause()");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		new MyPermissionUtils().requestPermissionsResult(requestCode, permissions, grantResults, MainActivity.this);
		if (grantResults.length == 0) return;//请求被打断，没有结果
		switch (requestCode) {
			case 110:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (Utils.isLocalWebview(this)){
						((WebFragment)getCurrentFragment()).getLocalBrowser().post(new Runnable() {
							@Override
							public void run() {
								OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
							}
						});
					}else {
						((WebFragment)getCurrentFragment()).getX5Browser().post(new Runnable() {
							@Override
							public void run() {
								OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
							}
						});
					}
				}
				break;
			case 120:
				// Starts the update download that was waiting on this permission.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					upDateControl.okDownload();
				}
				break;
			case 123:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
					ShareManage.shareCutImage(Constants.js_data, getWebFragment().getBrowser());
				}
				break;
			case 1231:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
					ShareManage.shareImage(this, ((ShareItem)Constants.object));
				}
				break;
			//获取地理位置权限回调
			case 131:
				// Resumes the pending geolocation request in whichever browser's chrome client is
				// active.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED){//允许权限
					if (Utils.isLocalWebview(this)){
						((WebFragment)getCurrentFragment()).getLocalBrowser().getLocalBrowserChromeClient().setGeoPermissionsCallback();
					}else {
						((WebFragment) getCurrentFragment()).getX5Browser().getX5BrowserChromeClient().setGeoPermissionsCallback();
					}
				}
				break;
			case 140:
				// Sends the device IMEI as a quoted string argument to the phone-state callback,
				// posted to the active browser.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
					final String phoneStateCallback = mAppConfig.getCallbackPhoneState();
					if (Utils.isLocalWebview(this)){
						((WebFragment)getCurrentFragment()).getLocalBrowser().post(new Runnable() {
							@Override
							public void run() {
								String js = "javascript:" + phoneStateCallback
										+ "('" + Utils.getIMEI(MainActivity.this) + "')";
								((WebFragment)getCurrentFragment()).getLocalBrowser().loadUrl(js);
							}
						});
					}else {
						((WebFragment)getCurrentFragment()).getX5Browser().post(new Runnable() {
							@Override
							public void run() {
								String js = "javascript:" + phoneStateCallback
										+ "('" + Utils.getIMEI(MainActivity.this) + "')";
								((WebFragment)getCurrentFragment()).getX5Browser().loadUrl(js);
							}
						});
					}
				}

			default:
				break;
		}
	}

	//权限回调
	public boolean onActivityResutlForPermission(int requestCode) {
		boolean iscallback = false;
		switch (requestCode) {
			case 1200:
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					upDateControl.okDownload();
					iscallback = true;
				}
				break;
			case 1100:
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
					if (Utils.isLocalWebview(this)){
						((WebFragment)getCurrentFragment()).getLocalBrowser().post(new Runnable() {
							@Override
							public void run() {
								OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
							}
						});
					}else {
						((WebFragment)getCurrentFragment()).getX5Browser().post(new Runnable() {
							@Override
							public void run() {
								OverrideUrlUtils.qrcoderWithCallback(MainActivity.this, mAppConfig.qrCallback);
							}
						});
					}
					iscallback = true;
				}
				break;
			case 12301:
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
					ShareManage.shareImage(this, ((ShareItem)Constants.object));
				}
				iscallback = true;
				break;
			case 1400:
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
					final String phoneStateCallback = mAppConfig.getCallbackPhoneState();
					if (Utils.isLocalWebview(this)){
						((WebFragment)getCurrentFragment()).getLocalBrowser().post(new Runnable() {
							@Override
							public void run() {
								String js = "javascript:" + phoneStateCallback
										+ "('" + Utils.getIMEI(MainActivity.this) + "')";
								((WebFragment)getCurrentFragment()).getLocalBrowser().loadUrl(js);
							}
						});
					}else {
						((WebFragment)getCurrentFragment()).getX5Browser().post(new Runnable() {
							@Override
							public void run() {
								String js = "javascript:" + phoneStateCallback
										+ "('" + Utils.getIMEI(MainActivity.this) + "')";
								((WebFragment)getCurrentFragment()).getX5Browser().loadUrl(js);
							}
						});
					}
					iscallback = true;
				}
				break;
			case 1230:
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
					ShareManage.shareCutImage(Constants.js_data, getWebFragment().getBrowser());
				}
				iscallback = true;
				break;
		}
		return iscallback;
	}

	@MainThread
	public void onEventMainThread(EventBusMessage eventBusMessage) {
		if (!TextUtils.isEmpty(eventBusMessage.flag1) && "shareCutImage".equals(eventBusMessage.flag1)){
			String data = (String) eventBusMessage.getMapData().get("data");
			if (PermissionUtils.permissionStorageHandle(this, true, 123, 1230)) {
				ShareManage.shareCutImage(data, getWebFragment().getBrowser());
			}else {
				Constants.js_data = data;
			}
		}else if (!TextUtils.isEmpty(eventBusMessage.flag1) && "shareImage".equals(eventBusMessage.flag1)){
			if (PermissionUtils.permissionStorageHandle(this, true, 1231, 12301)){
				ShareManage.shareImage(this, (ShareItem) eventBusMessage.getObject());
			}else {
				Constants.object = eventBusMessage.getObject();
			}
		}else if (!TextUtils.isEmpty(eventBusMessage.flag1) && "js_download".equals(eventBusMessage.flag1)){
			// Does nothing unless a download callback name has been stored. flage2 and the message
			// object are passed as the two callback arguments.
			if (!TextUtils.isEmpty(Constants.js_callback)){
				JavaScriptUtils.postJsInWebView(this, getWebFragment().getBrowser(),
						JavaScriptUtils.geneciCallbackFunction(Constants.js_callback, eventBusMessage.flage2 + "", (String) eventBusMessage.getObject()));
			}
		}else if (!TextUtils.isEmpty(eventBusMessage.flag1) && "vibrator".equals(eventBusMessage.flag1)){
			Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern waits 100 ms, vibrates 400 ms, waits 100 ms and vibrates 400 ms; the -1
			// repeat index plays it only once.
			vibrator.vibrate(new long[]{100, 400, 100, 400}, -1);
		}
	}

	@Override
	public void onNetType(String netType) {
		// Forwards the network type only when the page has registered a callback name.
		if (!Constants.NetCallBackMethod.equals("")){
			String js = JavaScriptUtils.geneciCallbackFunction(Constants.NetCallBackMethod, netType);
			if (Utils.isLocalWebview(this)){
				JavaScriptUtils.postJsInWebView(this, ((WebFragment)getCurrentFragment()).getLocalBrowser(), js);
			}else {
				JavaScriptUtils.postJsInWebView(this, ((WebFragment) getCurrentFragment()).getX5Browser(), js);
			}
		}
	}

	@Override
	public void menuItemClick(LayoutItem item) {
		if (topMenuView != null){
			topMenuView.dismiss();
		}
		if (!TextUtils.isEmpty(item.getUrl())){
			if (item.getUrl().startsWith("http") || item.getUrl().startsWith("https")){
				EventBus.getDefault().post(item.getUrl());
			}else if (item.getUrl().startsWith("tel:") || item.getUrl().startsWith("sms")
					|| item.getUrl().startsWith("Mailto:")){
				((WebFragment) getCurrentFragment()).postJS("window.location.href = '" + item.getUrl() + "'");
			}else if (item.getUrl().startsWith("BSL.")){
				((WebFragment) getCurrentFragment()).postJS("javascript:(!function(){" + item.getUrl() + "}())");
			}else if (item.getUrl().startsWith("javascript:")){
				((WebFragment) getCurrentFragment()).postJS("javascript:(!function(){" + item.getUrl() + "}())");
			}
		}else if (!TextUtils.isEmpty(item.getFunctionFlag()) && Pattern.matches("\\d+", item.getFunctionFlag())){
			switch (item.getFunctionFlag()){
				case "0":
					EventBus.getDefault().post("share");
					break;
				case "1":
					EventBus.getDefault().post("qrzxing");
					break;
				case "2":
					startActivity(new Intent(this, AboutActivity.class));
					break;
				case "3":
					EventBus.getDefault().post("clearCache");
					break;
				case "4":
					openBrowser();
					break;
				case "5":
					EventBus.getDefault().post("goForward");
					break;
				case "6":
					EventBus.getDefault().post("goBack");
					break;
				case "7":
					EventBus.getDefault().post("reload");
					break;
				case "8":
					quit();
					break;
				case "9":
					openLeftMenu();
					break;
			}
		}
	}

	class PayPushBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is turned into a string with "" + code, so a missing code arrives as
			// "null".
			if(PAY_ACTION.equals(intent.getAction())){
				String code = intent.getStringExtra("code");
				onPayCallback("" + code);
			}
		}
	}

	/**
	 * Does nothing when no callback name is pending. Otherwise the call is posted to the active
	 * browser and the static name is cleared, so callback payResult with code "0" runs
	 * javascript:payResult('0') once.
	 */
	private void onPayCallback(final String code) {
		if(!TextUtils.isEmpty(jsCallbackMethod)){
			if (Utils.isLocalWebview(this)) {
				((WebFragment) getCurrentFragment()).getLocalBrowser().post(new Runnable() {
					@Override
					public void run() {
						String js = "javascript:" + jsCallbackMethod + "('" + code + "')";
						((WebFragment) getCurrentFragment()).getLocalBrowser().postJs(js);
						jsCallbackMethod = null;
					}
				});
			} else {
				((WebFragment) getCurrentFragment()).getX5Browser().post(new Runnable() {
					@Override
					public void run() {
						String js = "javascript:" + jsCallbackMethod + "('" + code + "')";
						((WebFragment) getCurrentFragment()).getX5Browser().postJs(js);
						jsCallbackMethod = null;
					}
				});
			}
		}
	}
}
