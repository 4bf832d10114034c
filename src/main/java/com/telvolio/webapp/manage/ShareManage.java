/*
 * Shares a title, text, link or image to WeChat chat, WeChat Moments, QQ, Qzone or Sina Weibo
 * through each SDK, or hands image files to the system share sheet or the WeChat Moments screen.
 * shareImage downloads a remote image and then calls shareByPlatform or systemShareImages, while
 * shareCutImage writes a base64 image from the page and opens the system sheet. Results are posted
 * as the EventBus strings "shareSuccess" or "shareLose", and the page's callback name is stored in
 * OverrideUrlUtils.qqShareCB. shareByPlatform needs the instance's context to be an Activity.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvolio.kruasoz.R;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.ThreadManager;
import com.telvolio.webapp.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 按平台分享：微信、QQ、QQ空间、新浪微博；结果以 "shareSuccess" / "shareLose" 事件回到网页
 */
public class ShareManage {
    private static ShareManage instance;
    /**
     * Kept as given, not as the application context, because shareByPlatform casts it to Activity.
     */
    private final Context context;

    private ShareManage(Context context) {
        this.context = context;
    }

    public static ShareManage getInstance(Context context) {
        // A different context replaces the instance, so it always wraps the latest caller's
        // context.
        if (instance == null || instance.context != context) {
            instance = new ShareManage(context);
        }
        return instance;
    }

    /**
     * @param shareType 0 链接，1 图片（imageUrl 为本地路径）
     */
    public void shareByPlatform(SHARE_MEDIA platform, String title, String content, String targetUrl,
                                String imageUrl, int shareType, String callback) {
        // Stores the callback name before any platform branch, so it is set even when the share
        // then fails.
        OverrideUrlUtils.qqShareCB = callback;
        Activity activity = (Activity) context;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.WX_APP_ID), false);
                // Missing WeChat ends the share at once with a shareLose event, so the page still
                // gets a result.
                if (!api.isWXAppInstalled()) {
                    Utils.showToast(context, "请先安装微信");
                    EventBus.getDefault().post("shareLose");
                    return;
                }
                WXMediaMessage message;
                // shareType 1 shares the local image file; any other value shares targetUrl as a
                // web page.
                if (shareType == 1) {
                    WXImageObject imageObject = new WXImageObject();
                    imageObject.imagePath = imageUrl;
                    message = new WXMediaMessage(imageObject);
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = targetUrl;
                    message = new WXMediaMessage(webpage);
                }
                message.title = title;
                message.description = content;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "share" + System.currentTimeMillis();
                req.message = message;
                // WEIXIN goes to a chat session; WEIXIN_CIRCLE goes to the Moments timeline.
                req.scene = platform == SHARE_MEDIA.WEIXIN ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
                break;
            case QQ:
            case QZONE:
                Bundle params = new Bundle();
                params.putString("title", title);
                params.putString("summary", content);
                params.putString("targetUrl", targetUrl);
                // The one image value goes under imageLocalUrl for a file share and under imageUrl
                // for a link share.
                params.putString(shareType == 1 ? "imageLocalUrl" : "imageUrl", imageUrl);
                Tencent tencent = Tencent.createInstance(context.getString(R.string.QQ_APP_ID), context);
                if (platform == SHARE_MEDIA.QQ) {
                    // Each QQ outcome shows a short toast and posts shareSuccess or shareLose; a
                    // cancel counts as shareLose.
                    tencent.shareToQQ(activity, params, new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post("shareSuccess");
                        }

                        @Override
                        public void onError(UiError uiError) {
                            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post("shareLose");
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post("shareLose");
                        }
                    });
                } else {
                    // QQ空间的结果由 MainActivity 的 10104 处理
                    tencent.shareToQzone(activity, params, null);
                }
                break;
            case SINA:
                // The title is passed twice, and the last argument flips shareType: 0 for an
                // image, 1 for a link.
                WeiboComponent.shareSina(activity, targetUrl, imageUrl, title, title, content, shareType, shareType == 1 ? 0 : 1);
                break;
        }
    }

    /**
     * 下载图片后分享：有平台时按平台，否则系统分享面板
     */
    public static void shareImage(final Activity activity, final ShareItem item) {
        // Downloads to a fixed file name in the cache directory; the result is posted to the main
        // handler before any UI work.
        DownPicUtil.downPic(item.imageurl, Constants.CACHE_PATH, "shareImage.png", new DownPicUtil.DownFinishListener() {
            @Override
            public void getDownPath(final String path) {
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(path)) {
                            Utils.showToast(activity, "图片下载失败");
                            return;
                        }
                        if (!TextUtils.isEmpty(item.platform)) {
                            // Matches the page's platform name to a SHARE_MEDIA value, ignoring
                            // case; an unknown name falls through to the system sheet.
                            for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
                                if (platform.toString().equalsIgnoreCase(item.platform)) {
                                    getInstance(activity).shareByPlatform(platform, item.title, item.content, item.targetUrl, path, 1, item.callbackMethod);
                                    return;
                                }
                            }
                        }
                        // The system-sheet path stores the callback too, since shareByPlatform is
                        // not called.
                        OverrideUrlUtils.qqShareCB = item.callbackMethod;
                        systemShareImages(activity, null, null, path);
                    }
                });
            }

            @Override
            public void onDownPath(List<String> paths) {
            }
        });
    }

    /**
     * 网页截图（base64 图片数据）保存后分享
     */
    public static void shareCutImage(String data, ViewGroup browser) {
        Context context = browser.getContext();
        if (TextUtils.isEmpty(data)) {
            Utils.showToast(context, "图片数据不能为空");
            return;
        }
        try {
            // Strips a data-URL prefix such as "data:image/png;base64," by keeping only what
            // follows the first comma.
            String base64 = data.contains(",") ? data.substring(data.indexOf(',') + 1) : data;
            File file = new File(Constants.CACHE_PATH, "shareCutImage.png");
            FileOutputStream out = new FileOutputStream(file);
            // Base64.decode throws IllegalArgumentException on bad input, which the catch reports
            // as bad image data.
            out.write(Base64.decode(base64, Base64.DEFAULT));
            out.close();
            systemShareImages(context, null, null, file.getAbsolutePath());
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            Utils.showToast(context, "图片数据有误");
        }
    }

    /**
     * 多图分享到微信朋友圈
     */
    public static void sharePicsToWXFriendCircle(Context context, String description, List<String> paths) {
        // Checks the WeChat package directly, because this path uses an explicit component instead
        // of the SDK.
        if (!Utils.isPkgInstalled(context, "com.tencent.mm")) {
            Utils.showToast(context, "请先安装微信");
            return;
        }
        // Targets WeChat's timeline share screen with all paths; the description travels in the
        // Kdescription extra.
        systemShareImages(context, new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"),
                description, paths.toArray(new String[0]));
    }

    /**
     * Builds one share intent for one or more files; callers pass at least one path, since a
     * single-file intent reads uris.get(0).
     */
    private static void systemShareImages(Context context, ComponentName component, String description, String... paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        // Example: two paths give ACTION_SEND_MULTIPLE with a Uri list; one path gives ACTION_SEND
        // with a single Uri.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType("image/*");
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        if (description != null) {
            intent.putExtra("Kdescription", description);
        }
        if (component != null) {
            intent.setComponent(component);
        } else {
            // Without an explicit target, the intent is wrapped in a chooser titled with the share
            // prompt.
            intent = Intent.createChooser(intent, "分享到");
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
