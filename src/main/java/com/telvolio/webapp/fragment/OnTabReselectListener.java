/*
 * Single callback receiving the tapped layout item plus a boolean control flag.
 */
package com.telvolio.webapp.fragment;

import com.telvolio.webapp.uiconfig.LayoutItem;

/**
 * 点击当前或指定标签
 */
public interface OnTabReselectListener {
    void onTabReselect(LayoutItem item, boolean control);
}
