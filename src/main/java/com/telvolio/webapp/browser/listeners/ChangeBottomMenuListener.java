/*
 * Single-method callback that receives the BottomMenuItemModel for the bottom tab to change.
 */
package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.modes.BottomMenuItemModel;

/**
 * 网页修改底部标签
 */
public interface ChangeBottomMenuListener {
    void changeBottomMenu(BottomMenuItemModel item);
}
