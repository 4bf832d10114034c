/*
 * Describes one menu entry that can sit in the top-right, bottom or left menu, with shared
 * text-style fields and a nested list of bottom menus. It is Parcelable, so it can be put into
 * intents and bundles: writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds
 * them through the Parcel constructor. All style values such as colors and sizes are kept as raw
 * strings; nothing here parses or checks them.
 */
package com.telvolio.webapp.uiconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvolio.webapp.modes.BottomMenu;

import java.util.ArrayList;
import java.util.List;

public class LayoutItem implements Parcelable{
    /**
     * Values for style, telling how an entry is drawn: icon with text, icon only, or text only;
     * setStyle stores any int without checking it against these.
     */
    public static final int ICON_WITH_TEXT =1;
    public static final int ONLY_ICON =2;
    public static final int ONLY_TEXT=3;

    /*顶部右侧菜单---------------*/
    /*菜单显示样式*/
    private int style;
    /*菜单名称*/
    private String name;
    /*菜单默认图标*/
    private String iconNormal;
    /*菜单按下图标*/
    private String iconPress;
    /*菜单地址*/
    private String url;


    /*底部菜单----------------*/
    /**底部中间按钮地址*/
    private String mainUrl;
    /**是否强制*/
    private boolean isForce;


    /*左侧菜单-----------*/
    /**标题**/
    private String title;
    /**左侧按钮点击后跳转地址*/
    private String btnFunction;
    /**分割线*/
    private String divider;

    /*公共***********/
    /**功能标志*/
    private String functionFlag;
    /**右侧图标*/
    private String rightIcon;
    /**字体大小*/
    private String textSize;
    /**字体位置*/
    private String textLocation;
    /**字体默认颜色*/
    private String textNormalColor;
    /**字体按下颜色*/
    private String textPressColor;
    /**点击后父窗口函数*/
    private String bottomItemClickEvent;


    /**
     * Nested entries sent with writeList, so each element must be a type that Parcel can write.
     */
    private List<BottomMenu> bottomMenu;

    public LayoutItem() {

    }

    /**
     * Reads must match writeToParcel field for field and type for type: a field added, removed or
     * moved in only one of the two methods shifts every later read.
     */
    protected LayoutItem(Parcel in) {
        style = in.readInt();
        name = in.readString();
        iconNormal = in.readString();
        iconPress = in.readString();
        url = in.readString();
        mainUrl = in.readString();
        // Parcel is written here without its boolean helper, so isForce travels as one byte, 1 for
        // true and 0 for false.
        isForce = in.readByte()!=0;
        title = in.readString();
        btnFunction = in.readString();
        divider = in.readString();
        functionFlag = in.readString();
        rightIcon = in.readString();
        textSize = in.readString();
        textLocation = in.readString();
        textNormalColor = in.readString();
        textPressColor = in.readString();
        bottomItemClickEvent=in.readString();
        // readList fills a list it is given rather than returning one, so a fresh list is made
        // first.
        bottomMenu=new ArrayList<>();
        in.readList(bottomMenu,BottomMenu.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the order the Parcel constructor reads back.
        dest.writeInt(style);
        dest.writeString(name);
        dest.writeString(iconNormal);
        dest.writeString(iconPress);
        dest.writeString(url);
        dest.writeString(mainUrl);
        dest.writeByte((byte)(isForce?1:0));
        dest.writeString(title);
        dest.writeString(btnFunction);
        dest.writeString(divider);
        dest.writeString(functionFlag);
        dest.writeString(rightIcon);
        dest.writeString(textSize);
        dest.writeString(textLocation);
        dest.writeString(textNormalColor);
        dest.writeString(textPressColor);
        dest.writeString(bottomItemClickEvent);
        // Elements are written with their class, and the constructor reads them back with
        // BottomMenu's class loader.
        dest.writeList(bottomMenu);
    }

    /**
     * Parcelable requires this static field to rebuild items and arrays of items from a parcel.
     */
    public static final Creator<LayoutItem> CREATOR = new Creator<LayoutItem>() {
        @Override
        public LayoutItem createFromParcel(Parcel in) {
            return new LayoutItem(in);
        }

        @Override
        public LayoutItem[] newArray(int size) {
            return new LayoutItem[size];
        }
    };

    public String getBottomItemClickEvent() {
        return bottomItemClickEvent;
    }

    public List<BottomMenu> getBottomMenu() {
        return bottomMenu;
    }

    public String getBtnFunction() {
        return btnFunction;
    }

    public String getDivider() {
        return divider;
    }

    public String getFunctionFlag() {
        return functionFlag;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getIconPress() {
        return iconPress;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public String getName() {
        return name;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public int getStyle() {
        return style;
    }

    public String getTextLocation() {
        return textLocation;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public String getTextPressColor() {
        return textPressColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Follows the boolean getter pattern, so the property reads as "force" rather than "isForce".
     */
    public boolean isForce() {
        return isForce;
    }

    public void setBottomItemClickEvent(String bottomItemClickEvent) {
        this.bottomItemClickEvent = bottomItemClickEvent;
    }

    public void setBottomMenu(List<BottomMenu> bottomMenu) {
        this.bottomMenu = bottomMenu;
    }

    public void setBtnFunction(String btnFunction) {
        this.btnFunction = btnFunction;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public void setFunctionFlag(String functionFlag) {
        this.functionFlag = functionFlag;
    }

    public void setIconNormal(String iconNormal) {
        this.iconNormal = iconNormal;
    }

    public void setIconPress(String iconPress) {
        this.iconPress = iconPress;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    /**
     * Expected values are ICON_WITH_TEXT, ONLY_ICON or ONLY_TEXT.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setTextLocation(String textLocation) {
        this.textLocation = textLocation;
    }

    public void setTextNormalColor(String textNormalColor) {
        this.textNormalColor = textNormalColor;
    }

    public void setTextPressColor(String textPressColor) {
        this.textPressColor = textPressColor;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
