/*
 * Holds the top-left menu's background color string and its list of LayoutItem entries. The
 * constructor starts with an empty list, so getItems returns non-null until setItems gets null.
 * toString prints both values under the labels backgroundColorL and topLeftMenuItems.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

public class TopLeftMenu {
    private String backgroundColor;

    private List<LayoutItem> items;

    public TopLeftMenu() {
        items=new ArrayList<>();
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public List<LayoutItem> getItems() {
        return items;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setItems(List<LayoutItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "TopLeftMenu{" +
                "backgroundColorL='" + backgroundColor + '\'' +
                ", topLeftMenuItems=" + items +
                '}';
    }
}
