/*
 * Reports a vertical drag distance dy and whether the touch was cancelled.
 */
package com.telvolio.webapp.browser.listeners;

/**
 * 网页上下滑动的回调
 */
public interface WebTouchLisetner {
    void onTouchMoveWithCancel(float dy, boolean isCancel);
}
