/*
 * Share request from the page held in public fields; the constructor fills five of them, and
 * callbackMethod stays null until it is assigned separately.
 */
package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * 网页传来的分享数据
 */
public class ShareItem implements Serializable {
    public String title;
    public String content;
    public String imageurl;
    public String targetUrl;
    public String platform;
    public String callbackMethod;

    public ShareItem(String title, String content, String imageurl, String targetUrl, String platform) {
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.targetUrl = targetUrl;
        this.platform = platform;
    }
}
