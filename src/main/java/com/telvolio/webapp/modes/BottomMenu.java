package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * 底部标签的子菜单项
 */
public class BottomMenu implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
