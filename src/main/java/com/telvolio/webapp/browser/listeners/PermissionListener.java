/*
 * Receives the request code on grant, or the denied permission names together with the code.
 */
package com.telvolio.webapp.browser.listeners;

import java.util.List;

/**
 * 运行时权限结果
 */
public interface PermissionListener {
    void onGranted(int requestCode);

    void onDenied(List<String> deniedPermissions, int requestCode);
}
