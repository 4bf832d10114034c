/*
 * Serializable pair of a display name and a target URL, with plain getters and setters.
 */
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

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
