/*
 * Single-method callback that receives the network type as a string.
 */
package com.telvolio.webapp.browser.listeners;

/**
 * 网络变化回调
 */
public interface NetChangeListeners {
    void onNetType(String netType);
}
