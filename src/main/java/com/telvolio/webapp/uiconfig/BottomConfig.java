/*
 * Mutable bean for the bottom tab bar; sizes and colours are kept as raw strings and nothing here
 * parses or checks them, so the code that reads them decides units and colour formats.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for the bottom tab bar: colours, sizes, the default tab and its entries.
 */
public class BottomConfig {
    /**
     * Starts as an empty list, so getItems returns null only after setItems(null).
     */
    private List<LayoutItem> items = new ArrayList<>();
    /**
     * Defaults to 0, the first entry; nothing here ties it to the size of items, so a value past
     * the end is accepted.
     */
    private int defIndex;
    /**
     * This and the fields below stay null until set, which the reader must treat as not
     * configured.
     */
    private String viewHeight;
    private String itemNormalColor;
    private String itemPressColor;
    private String itemTextSize;
    private String textNormalColor;
    private String textPressColor;

    public List<LayoutItem> getItems() {
        return items;
    }

    public void setItems(List<LayoutItem> items) {
        this.items = items;
    }

    public int getDefIndex() {
        return defIndex;
    }

    public void setDefIndex(int defIndex) {
        this.defIndex = defIndex;
    }

    public String getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(String viewHeight) {
        this.viewHeight = viewHeight;
    }

    public String getItemNormalColor() {
        return itemNormalColor;
    }

    public void setItemNormalColor(String itemNormalColor) {
        this.itemNormalColor = itemNormalColor;
    }

    public String getItemPressColor() {
        return itemPressColor;
    }

    public void setItemPressColor(String itemPressColor) {
        this.itemPressColor = itemPressColor;
    }

    public String getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(String itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public void setTextNormalColor(String textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    public String getTextPressColor() {
        return textPressColor;
    }

    public void setTextPressColor(String textPressColor) {
        this.textPressColor = textPressColor;
    }
}
