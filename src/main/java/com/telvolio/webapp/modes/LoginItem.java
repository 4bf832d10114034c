/*
 * LoginManage prefers callbackMethod and falls back to forwardurl on success.
 */
package com.telvolio.webapp.modes;

/**
 * 网页传来的登录数据
 */
public class LoginItem {
    public String platform;
    public String forwardurl;
    public String callbackMethod;
}
