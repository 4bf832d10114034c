/*
 * Platform names a page may give; OverrideUrlUtils.login matches SINA against the page's value
 * ignoring case.
 */
package com.telvolio.webapp.modes;

/**
 * 分享与登录平台，网页按名称（不区分大小写）选择
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
