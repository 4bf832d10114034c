/*
 * Bean for the left drawer settings, with every value but items kept as an unparsed string. items
 * has no setter, so entries are added through the list that getItems returns; itemPressColor,
 * divider and rightIcon can be set but have no getters in this class.
 */
package com.telvolio.webapp.uiconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for the left drawer: colours, divider, icon, text size and its entries.
 */
public class LeftConfig {
    /**
     * Created empty and never reassigned, so getItems always returns this same list instance.
     */
    private List<LayoutItem> items = new ArrayList<>();
    private String textNormalColor;
    private String textPressColor;
    private String itemNormalColor;
    private String itemPressColor;
    private String divider;
    private String rightIcon;
    /**
     * Stored as text; turning it into a size is left to the reader.
     */
    private String textSize;

    public List<LayoutItem> getItems() {
        return items;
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

    public String getItemNormalColor() {
        return itemNormalColor;
    }

    public void setItemNormalColor(String itemNormalColor) {
        this.itemNormalColor = itemNormalColor;
    }

    public void setItemPressColor(String itemPressColor) {
        this.itemPressColor = itemPressColor;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }
}
