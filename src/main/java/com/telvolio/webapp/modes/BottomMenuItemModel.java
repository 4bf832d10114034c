/*
 * Plain data holder for one bottom menu item. It keeps a title, a name, a url, a click event
 * string, a function string and a style, plus paired default and selected values for color and
 * image, and three integers. Nothing here acts on the values; callers set them one by one and read
 * them back.
 */
package com.telvolio.webapp.modes;

/**
 * 数据类型----------底部菜单item
 */

public class BottomMenuItemModel {

    /**
     * All string fields start null, so a caller must check for null before using any value it did
     * not set.
     */
    private String title, colorDefault, colorSelect,function;
    private String imageDefault, imageSelect, style, name, url, clickEvent;
    /**
     * Java would start these at 0; the constructor moves them to -1 so an unset id or size can be
     * told apart from a real 0.
     */
    private int selectId, fontSize, itemId;

    public BottomMenuItemModel() {
        itemId = -1;
        fontSize = -1;
        selectId = -1;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public String getColorDefault() {
        return colorDefault;
    }

    public String getColorSelect() {
        return colorSelect;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFunction() {
        return function;
    }

    public String getImageDefault() {
        return imageDefault;
    }

    public String getImageSelect() {
        return imageSelect;
    }

    public int getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public int getSelectId() {
        return selectId;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setClickEvent(String clickEvent) {
        this.clickEvent = clickEvent;
    }

    public void setColorDefault(String colorDefault) {
        this.colorDefault = colorDefault;
    }

    public void setColorSelect(String colorSelect) {
        this.colorSelect = colorSelect;
    }

    /**
     * Any int is stored as given, including -1, which returns the item to the unset state for this
     * field.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setImageDefault(String imageDefault) {
        this.imageDefault = imageDefault;
    }

    public void setImageSelect(String imageSelect) {
        this.imageSelect = imageSelect;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
