/*
 * Holds the app configuration as a lazily created, process-wide singleton. XStream fills the
 * aliased fields from a config element, and fields marked XStreamOmitField are derived or set at
 * runtime. getInstance must run before initAppConfig, which otherwise throws. initAppConfig then
 * prunes the bottom and left menu lists loaded from the layout XML, parses colour and alpha
 * strings, builds the nav button icon map, works out the cache-clear timing and can load a
 * replacement map from assets. setInstance replaces the singleton object outright.
 */
package com.telvolio.webapp.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.model.IpModel;
import com.telvolio.webapp.modes.GuideImages;
import com.telvolio.webapp.uiconfig.LayoutConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.UiUtils;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用配置
 */
@XStreamAlias("config")
public class AppConfig {

    /**
     * Nav button function codes for share, QR scan and About; they are also the first three keys
     * of navLRIcons, so changing them moves those icons to other keys.
     */
    @XStreamOmitField
    public static final String SHARE_FUNCTION = "0";
    @XStreamOmitField
    public static final String QRCODE_FUNCTION = "1";
    @XStreamOmitField
    public static final String ABOUT_FUNCTION = "2";

    /**
     * volatile, so the double-checked locking in getInstance shows other threads a fully
     * constructed object.
     */
    @XStreamOmitField
    private static volatile AppConfig instance;

    @XStreamAlias("mainUrl")
    public String		mainUrl;

    /**
     * Packed ARGB value parsed from navColorStr in initNavigation, and only when isNav is true;
     * otherwise it keeps its default of 0.
     */
    @XStreamOmitField
    public int mNavColor;

    /**
     * Parsed from navTextColorStr under the same isNav condition as mNavColor.
     */
    @XStreamOmitField
    public int navTextColor;

    /**
     * Parsed from stateColorStr on every initAppConfig call, whether isNav is on or not.
     */
    @XStreamOmitField
    public int stateColor;

    /**
     * Computed from the raw text in navBarAlphaStr by Utils.initColorAlpha during initAppConfig.
     */
    @XStreamOmitField
    public String navBarAlpha;
    @XStreamAlias("NavBarAlpha")
    public String navBarAlphaStr;
    /**
     * Computed from tabBarAlphaStr the same way navBarAlpha is.
     */
    @XStreamOmitField
    public String tabBarAlpha;
    @XStreamAlias("TabbarAlpha")
    public String tabBarAlphaStr;

    @XStreamAlias("inid")
    public String inid;

    @XStreamAlias("is_left_menu")
    public boolean isLeftMenu;
    // 设置编码防止乱码
    @XStreamOmitField
    public String charset = "utf-8";

    /**
     * Null until the first getFilterIps call loads it from MainApplication.ipDao.
     */
    @XStreamOmitField
    public List<IpModel> filterIps;

    //引导页
    @XStreamAlias("is_guid_images")
    public boolean isGuidImages;

    //广告页
    @XStreamAlias("is_adve")
    public boolean isAdve;
    @XStreamAlias("adveType")
    public String adveType;
    @XStreamAlias("api_adve")
    public String apiAdve;

    @XStreamAlias("api_updata2")
    public String apiUpdata2;
    @XStreamAlias("api_updata")
    public String apiUpdata;

    //滑动隐藏导航栏
    @XStreamAlias("SlideHideNavWithTabLayout")
    public boolean slideHideNavWithNavBar;
    @XStreamAlias("slideHideNavWithTabBar")
    public boolean slideHideNavWithTabBar;

    //拦截视频
    @XStreamAlias("interceptVideo")
    public boolean interceptVideo;
    //左侧栏顶部背景或头像
    @XStreamAlias("is_left_menu_top_image")
    public boolean isLeftMenuTopImage;

    //推送类型
    @XStreamOmitField
    public static final String JPUSH_TYPE = "1";
    @XStreamOmitField
    public static final String MI_PUSH_TYPE = "2";
    @XStreamOmitField
    public static final String HM_PUSH_TYPE = "3";

    //启动动画
    @XStreamAlias("load_animation")
    public String loadGifName;

    @XStreamAlias("guide_images")
    public GuideImages guideImages;

    //导航条颜色 通用
    @XStreamAlias("nav_color")
    public String navColorStr;

    @XStreamAlias("clear_load_animation")
    public String clearLoadAnimation;
    // 导航栏文字颜色
    @XStreamAlias("nav_text_color")
    public String navTextColorStr;
    // 状态栏颜色 通用
    @XStreamAlias("StatusBarColor")
    public String stateColorStr;
    // 状态栏文字颜色
    @XStreamAlias("stateBarTextColor")
    public int stateTextColor;

    @XStreamAlias("NavBarLineColor")
    public String navBarLineColor;
    @XStreamAlias("TabBarLineColor")
    public String tabLineColor;

    //推送方式
    @XStreamAlias("push_type")
    public String pushType;

    @XStreamAlias("is_browser")
    public boolean isBrowser;

    // 是否开启定位
    @XStreamAlias("is_location")
    public boolean isLocation;

    // 是否开启二维码扫描
    @XStreamAlias("is_qrcode")
    public boolean isQRCode;

    // 指纹识别
    @XStreamAlias("isFinger")
    public boolean isFinger;

    // 是否支付 通用
    @XStreamAlias("is_pay")
    public boolean isPay;

    // 是否分享 通用
    @XStreamAlias("is_share")
    public boolean isShare;
    @XStreamAlias("isShareByPlatform")
    public boolean isShareByPlatform;
    // 是否开启清理缓存 通用 默认 false
    @XStreamAlias("is_clear_cache")
    public boolean isCacheClear;
    @XStreamAlias("IsAutoClearCache")
    public boolean isAutoClearCache;

    // 是否显示退出对话框
    @XStreamAlias("is_exit_dialog")
    public boolean isExitDialog;

    // 是否开启标签推送
    @XStreamAlias("is_tag_push")
    public boolean isPushTag;
    //是否开启ssid检验
    @XStreamAlias("is_ssid")
    public boolean is_ssid;

    @XStreamAlias("is_timeout")
    public boolean isTimeout;

    //分享图标
    @XStreamAlias("share_image")
    public String shareImage;

    /**
     * 导航栏按钮功能对应的图标
     */
    @XStreamOmitField
    public Map<String, Integer> navLRIcons;

    @XStreamAlias("is_swipe")
    public String isSwipe;

    @XStreamAlias("webType")
    public String webViewType;

    @XStreamAlias("CustomUA")
    public String CustomUA;

    @XStreamAlias("LeftBGImage")
    public String letMenuImageStr;
    /**
     * Mipmap resource id that initNavigation looks up by the name held in letMenuImageStr.
     */
    @XStreamOmitField
    public int leftMenuBgImage;

    @XStreamAlias("LeftBtn")
    public String leftBtn;

    @XStreamAlias("RightBtn")
    public String rightBtn;

    @XStreamAlias("NavBarLeftBtnFunction")
    public String navBarLeftBtnFunction;

    @XStreamAlias("NavBarRightBtnFunction")
    public String navBarRightBtnFunction;

    //启动动画
    @XStreamAlias("splashAnimator")
    public int splashAnimator;

    //是否读取替换资源
    @XStreamAlias("isReadResource")
    public boolean isReadResource;

    @XStreamAlias("left_menu_type")
    public String leftMenuType;

    /***
     * 点击查看图片
     */
    @XStreamAlias("clickShowImgs")
    public boolean clickShowImgs;
    //长按复制URL
    @XStreamAlias("longClickCopyUrl")
    public boolean longClickCopyUrl;
//长按图片复制URL
    @XStreamAlias("longClickCopyImageUrl")
    public boolean longClickCopyImageUrl;
    //长按保存图片到相册
    @XStreamAlias("longClickSaveImage")
    public boolean longClickSaveImage;
    //引导页切换
    @XStreamAlias("isGuideEvery")
    public boolean isGuideEvery;

    //全局是否加载判断
    @XStreamAlias("is_loading")
    public boolean isLoading;
    //进度条样式
    @XStreamAlias("loadType")
    public String progressType;

    @XStreamAlias("progressValue")
    public int progressValue;
    //启动页时间
    @XStreamAlias("start_page_time")
    public String startPageTime;

    //响应js，访问导航栏
    @XStreamAlias("is_js_navigator")
    public boolean isJsNavigator;

    //二维码扫描回调
    @XStreamOmitField
    public String qrCallback;

    @XStreamAlias("isLongClick")
    public boolean isLongClick;

    @XStreamAlias("isCheckAppInstall")
    public boolean isCheckAppInstall;
    //动态获取权限
    @XStreamAlias("isReadPhone")
    public boolean isReadPhone;

    @XStreamAlias("isReadContacts")
    public boolean isReadContacts;
    //接口请求切换
    @XStreamAlias("isNetMethod")
    public boolean isNetMethod;

    //手动控制隐藏底部标签栏
    @XStreamAlias("controlHidenTabBar")
    public String controlHidenTabBar;

    @XStreamAlias("isNavTitle")
    public boolean isShowNavTitle = true;//显示导航栏title
    @XStreamAlias("title_text_size")
    public String titleTextSize;
    @XStreamAlias("enterType")
    public String enterType;
    //手动控制隐藏导航栏
    @XStreamAlias("controlHidenNavBar")
    public String controlHidenNavBar;
    @XStreamAlias("loadingTime_100")
    public String loadingTime_100;
    @XStreamAlias("loadingTime_70")
    public String loadingTime_70;

    @XStreamAlias("isIntentExternal")
    public boolean isIntentExternal;

    @XStreamAlias("userAgentType")
    public String userAgentType;
    //指定浏览器打开
    @XStreamAlias("appoint_browser")
    public String appoint_browser;

    //copyrightBtn
    @XStreamAlias("is_copyrightBtn")
    public boolean isCopyrightBtn;

    @XStreamAlias("copyrightUrl")
    public String copyrightUrl;

    @XStreamAlias("copyrightTitle")
    public String copyrightTitle;

    @XStreamAlias("exit_mode")
    public String exit_mode;


    @XStreamOmitField
    public ArrayList<String> listimg;


    /**
     * Not read from the config; it is set and read through setCallbackLocation and
     * getCallbackLocation.
     */
    @XStreamOmitField
    public String callbackLocation;
    @XStreamOmitField
    public String callbackPhoneState;




    /**
     * Overwritten by each initAppConfig call; initReplace reads its asset through this context.
     */
    @XStreamOmitField
    private Context context;


    @XStreamAlias("jsDownloadFile")
    public boolean jsDownloadFile;
    @XStreamAlias("exit_type")
    public String exitType;
    // REFRESH开关 控制
    @XStreamAlias("is_Refresh")
    public boolean isRefresh;
    @XStreamAlias("is_portrait")
    public boolean isPortrait; // 横竖屏幕切换
    @XStreamAlias("is_nav")
    public boolean isNav; //导航栏开关
    @XStreamAlias("jsAudioSwitch")
    public boolean jsAudioSwitch;//语音开关
    @XStreamAlias("is_login")
    public boolean isLogin; // 登录开关
    @XStreamAlias("IsBrightness")
    public boolean isBrightness; // 亮度开关
    @XStreamAlias("isStateBar")
    public boolean isStateBar; // StatusBar开关
    @XStreamAlias("is_imei")
    public boolean isImei; // Imei开关
    @XStreamAlias("is_push_message")
    public boolean isPush; // 推送开关
    @XStreamAlias("jsCallNativeNav")
    public boolean jsCallNativeNav; // js调用显示导航栏标题
    @XStreamAlias("jsControlRefresh")
    public boolean jsControlRefresh; // js控制刷新效果
    @XStreamAlias("is_js_LeftMenu")
    public boolean isjsLeftMenu; // 响应js参数关闭或者开启侧边栏
    @XStreamAlias("is_js_BottomTab")
    public boolean isJsBottomTab; //底部标签栏
    @XStreamAlias("is_js_screen")
    public boolean isJsScreen; // 响应js参数设置是否设置横竖屏幕
    @XStreamAlias("is_left_menu_top_image_circle")
    public boolean isLeftMenuTopImageCircle; // 左侧菜单顶部图片是否切圆
    @XStreamAlias("is_bottom_menu")
    public boolean isBottomMenu;

    /**
     * Loads the layout XML through UiUtils.pullXML right away, so the menu lists exist before
     * initAppConfig prunes them.
     */
    private AppConfig(Context context) {
        this.context = context;
        layoutConfig = UiUtils.pullXML(context);
    }

    /**
     * Swaps the singleton without locking. Later getInstance calls return this object and ignore
     * their context argument.
     */
    public static void setInstance(AppConfig instance) {
        AppConfig.instance = instance;
    }


    /**
     * The unsynchronized null check keeps later calls cheap. The second check inside the lock
     * stops two threads that both saw null from building two instances. Only the first caller's
     * context reaches the constructor.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Menu layout read from XML by the constructor; it is not part of the XStream mapping.
     */
    @XStreamOmitField
    public LayoutConfig layoutConfig;

    @XStreamAlias("nav_back_icon")
    public String navBackIcon;

    /**
     * 读取底部导航栏列表
     */
    private void initBottomMenu(Context context) {
        // Pruning first means the emptiness test below sees only usable items. If every item was
        // dropped, the fallback branch runs.
        checkBottomItem();
        // When the bottom menu is on and items remain, the default tab is pointed at mainUrl.
        if (isBottomMenu && (layoutConfig == null || !layoutConfig.getBottomConfig().getItems().isEmpty())) {
            if (layoutConfig != null) {
                int defIndex = layoutConfig.getBottomConfig().getDefIndex();
                // An out-of-range defIndex falls back to the first tab. With 3 items and defIndex
                // 5, 5 > 2 picks index 0, while a defIndex of 2 is kept.
                LayoutItem layoutItem = layoutConfig.getBottomConfig().getItems().get((defIndex > layoutConfig.getBottomConfig().getItems().size() - 1) ? 0 : defIndex);
                layoutItem.setMainUrl(mainUrl);
            }
        } else {
            // Otherwise a single forced item with an empty title and mainUrl replaces the list,
            // and the bottom menu is switched off. This branch needs layoutConfig to be non-null.
            List<LayoutItem> list = new ArrayList<>();
            LayoutItem item = new LayoutItem();
            item.setMainUrl(mainUrl);
            item.setTitle("");
            list.add(item);
            item.setForce(true);
            layoutConfig.getBottomConfig().setItems(list);
            isBottomMenu = false;
        }
    }

    // 移除缺少链接/功能或图标的底部菜单项
    private void checkBottomItem() {
        if (isBottomMenu && layoutConfig != null && !layoutConfig.getBottomConfig().getItems().isEmpty()) {
            List<LayoutItem> items = layoutConfig.getBottomConfig().getItems();
            // Walks backwards so that removing index i does not shift the indexes still to visit;
            // a forward loop would skip the item after each removal.
            for (int i = items.size() - 1; i >= 0; i--) {
                LayoutItem item = items.get(i);
                // An item is dropped when it has neither a url nor a button function, or when
                // either icon is empty. For example, an item with a url and iconNormal but an
                // empty iconPress is removed.
                if ((TextUtils.isEmpty(item.getUrl()) && TextUtils.isEmpty(item.getBtnFunction()))
                        || TextUtils.isEmpty(item.getIconNormal()) || TextUtils.isEmpty(item.getIconPress())) {
                    layoutConfig.getBottomConfig().getItems().remove(i);
                }
            }
        }
    }

    /**
     * Prunes the left menu backwards in the same way. An item must have a url or a function flag,
     * and a non-empty name.
     */
    private void checkLeftMenuItem() {
        if (isLeftMenu && layoutConfig != null && !layoutConfig.getLeftConfig().getItems().isEmpty()) {
            List<LayoutItem> items = layoutConfig.getLeftConfig().getItems();
            for (int i = items.size() - 1; i >= 0; i--) {
                LayoutItem item = items.get(i);
                if ((TextUtils.isEmpty(item.getUrl()) && TextUtils.isEmpty(item.getFunctionFlag()))) {
                    layoutConfig.getLeftConfig().getItems().remove(i);
                } else if (TextUtils.isEmpty(item.getName())) {// 菜单名称为空校验
                    layoutConfig.getLeftConfig().getItems().remove(i);
                }
            }
        }
    }

    private void initLeftMenu(Context context) {
        checkLeftMenuItem();
        // Turns the left menu off when no items are left. This runs even when isLeftMenu was
        // already false, and it requires layoutConfig to be non-null.
        if (layoutConfig.getLeftConfig().getItems().isEmpty()) {
            isLeftMenu = false;
        }
    }


    private Resources getResources(Context context) {
        return context.getResources();
    }


    private void initNavLRIcons() {
        // Maps the nav button function codes "0" to "9" to drawable ids. Each initAppConfig call
        // builds a new map, replacing the old one.
        navLRIcons = new HashMap<>();
        navLRIcons.put(SHARE_FUNCTION, R.drawable.js_share);
        navLRIcons.put(QRCODE_FUNCTION, R.drawable.js_qr);
        navLRIcons.put(ABOUT_FUNCTION, R.drawable.js_about);
        navLRIcons.put("3", R.drawable.js_clear);
        navLRIcons.put("4", R.drawable.js_link);
        navLRIcons.put("5", R.drawable.js_go);
        navLRIcons.put("6", R.drawable.js_back);
        navLRIcons.put("7", R.drawable.js_refresh);
        navLRIcons.put("8", R.drawable.js_close);
        navLRIcons.put("9", R.drawable.js_slide);
    }

    private void initNavigation(Context context) {
        if (isNav) {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException on anything else, which aborts the rest of initAppConfig.
            mNavColor = Color.parseColor(navColorStr);
            navTextColor = Color.parseColor(navTextColorStr);
        }

        // Parsed whatever isNav is, so stateColorStr must hold a valid colour even when the nav
        // bar is off.
        stateColor = Color.parseColor(stateColorStr);
        leftMenuBgImage = ResourcesUtil.getMipmapId(context, letMenuImageStr);
    }


    //初始化缓存策略
    private void initClearCache() {
        // Leaves cacheClearTiming at -1 when the switch is off or CacheTime is missing, unparsable
        // or not positive. For example, "30" gives 30, while "0", "abc" and null all give -1,
        // because Long.parseLong throws NumberFormatException on null too.
        if (isCacheClear) {
            // 如果清理缓存开
            long timing = -1;
            try {
                timing = Long.parseLong(timingStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (timing > 0)
                cacheClearTiming = timing;
            else
                cacheClearTiming = -1;
        } else {
            cacheClearTiming = -1;
        }
    }

    /**
     * Order matters: the menus are pruned first and the replace map is loaded last. An exception
     * from a colour parse stops every later step. Returns this so calls can be chained.
     */
    public AppConfig initAppConfig(Context context) {
        this.context = context;
        // Checks only that the static field is set, not that this object is the singleton.
        if (instance == null) {
            throw new IllegalStateException("先调用getInstance()方法");
        }

        // 读取底部导航栏列表
        initBottomMenu(context);

        // 读取左侧栏列表
        initLeftMenu(context);

        // 初始化导航栏与标签栏透明度
        navBarAlpha = Utils.initColorAlpha(navBarAlphaStr);

        tabBarAlpha = Utils.initColorAlpha(tabBarAlphaStr);

        // 初始化导航栏与状态栏
        initNavigation(context);
        // 初始化导航栏按钮图标
        initNavLRIcons();
        // 初始化清理缓存策略
        initClearCache();

        // 初始化Replace文件
        initReplace();

        return this;
    }

    /**
     * 清理缓存的时间
     */
    @XStreamAlias("CacheTime")
    public String timingStr;

    /**
     * Derived from timingStr by initClearCache. It holds -1 unless cache clearing is on and
     * CacheTime is a positive number.
     */
    @XStreamOmitField
    public long cacheClearTiming;

    @XStreamAlias("CacheLimitSize")
    public int cacheLimitSize = 100;


    @XStreamOmitField
    public ArrayList<String> photoPaths = new ArrayList<String>();

    /**
     * Parses the asset config/replace as JSON into an object of the same class as the current
     * Constants.replaceMap, and replaces that field with it. This requires replaceMap to be
     * non-null beforehand. A JsonSyntaxException is logged, and the previous map is kept.
     */
    private void initReplace() {
        if (isReadResource) {
            Gson gson = new Gson();
            String replace = Utils.readAssetsTxt(context, "config/replace");
            try {
                Constants.replaceMap = gson.fromJson(replace, Constants.replaceMap.getClass());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCallbackLocation(String callbackLocation) {
        this.callbackLocation = callbackLocation;
    }

    public void setCallbackPhoneState(String callbackPhoneState) {
        this.callbackPhoneState = callbackPhoneState;
    }


    public ArrayList<String> getListimg() {
        return listimg;
    }


    /**
     * Queries the DAO only while the cached list is null. If loading fails, the method returns
     * null and the next call tries again. On success it returns the cached list itself, so a
     * caller's changes to the list affect later calls.
     */
    public List<IpModel> getFilterIps() {
        if (this.filterIps == null) {
            try {
                this.filterIps = MainApplication.ipDao.loadAll();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return this.filterIps;
    }


    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCallbackLocation() {
        return callbackLocation;
    }

    public String getCallbackPhoneState() {
        return callbackPhoneState;
    }

    public String getCharset() {
        return charset;
    }

    @XStreamOmitField
    public String description = "";
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
