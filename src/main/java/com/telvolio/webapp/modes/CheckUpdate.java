/*
 * Event object carrying only an int type, set once at construction.
 */
package com.telvolio.webapp.modes;

/**
 * 首个页面加载完成后发出的检查更新事件
 */
public class CheckUpdate {
    public int type;

    public CheckUpdate(int type) {
        this.type = type;
    }
}
