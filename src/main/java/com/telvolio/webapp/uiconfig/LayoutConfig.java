/*
 * Groups the layout settings for four screen areas: bottom, left, top-left menu and top-right
 * menu. The constructor fills each area with a fresh default instance, so the getters return
 * non-null values unless a setter is later given null.
 */
package com.telvolio.webapp.uiconfig;

public class LayoutConfig{
    private BottomConfig bottomConfig;
    private LeftConfig leftConfig;
    private TopLeftMenu topLeftMenu;
    private TopRightMenu topRightMenu;

    /**
     * Building every area here lets callers fill one in without first checking that it exists.
     */
    public LayoutConfig() {
        bottomConfig=new BottomConfig();
        leftConfig=new LeftConfig();
        topLeftMenu=new TopLeftMenu();
        topRightMenu=new TopRightMenu();
    }

    public BottomConfig getBottomConfig() {
        return bottomConfig;
    }

    public LeftConfig getLeftConfig() {
        return leftConfig;
    }

    public TopLeftMenu getTopLeftMenu() {
        return topLeftMenu;
    }

    public TopRightMenu getTopRightMenu() {
        return topRightMenu;
    }

    public void setBottomConfig(BottomConfig bottomConfig) {
        this.bottomConfig = bottomConfig;
    }

    public void setLeftConfig(LeftConfig leftConfig) {
        this.leftConfig = leftConfig;
    }

    public void setTopLeftMenu(TopLeftMenu topLeftMenu) {
        this.topLeftMenu = topLeftMenu;
    }

    public void setTopRightMenu(TopRightMenu topRightMenu) {
        this.topRightMenu = topRightMenu;
    }
}
