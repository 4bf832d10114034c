/*
 * Parses the bundled layout_config XML resource into one LayoutConfig that holds a bottom bar, a
 * left panel and top-left and top-right menus. pullXML walks the pull-parser events and keeps
 * boolean flags for the section and item it is inside. Each item start tag appends a LayoutItem,
 * or a BottomMenu for a bottom submenu. Each TEXT event hands its text and the latest tag name to
 * that section's set*Value method. Item-level text goes into the last item of the matching list,
 * so an item's children must follow its start tag; pullLeftItem serves the left panel and both top
 * menus, and pullBottomItem serves bottom items.
 */
package com.telvolio.webapp.uiconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.telvolio.kruasoz.R;
import com.telvolio.webapp.modes.BottomMenu;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml解析类
 */
public class UiUtils {

    //解析xml文件
    public static LayoutConfig pullXML(Context context) {
        // Values build up in this one object, which is returned only after the parser reaches
        // END_DOCUMENT without an exception.
        LayoutConfig layoutConfig = new LayoutConfig();
        // Reads the compiled XML resource, so the layout comes from the app package, not from a
        // file or the network.
        XmlResourceParser parser = context.getResources().getXml(R.xml.layout_config);
        try {
            int eventType = parser.getEventType();
            boolean inBottomItem = false;//是否在item标签内
            boolean inBottomMenu = false;//是否在item的bottomMenu标签内
            // Holds the name of the most recent start tag and is never reset at end tags, so each
            // TEXT event is attributed to the last tag opened.
            String name = null;
            boolean inBottomConfig = false; //是否在bottomConfig标签内
            boolean inLeftConfig = false; //是否在leftConfig标签内
            boolean inLeftItem = false; //是否在leftItem标签内

            boolean inTopLeftMenu = false; //是否在topLeftMenu标签内
            boolean inTopLeftMenuItem = false; //是否在topLeftMenuItem标签内
            boolean inTopRightMenu = false; //是否在topRightMenu标签内
            boolean inTopRightMenuItem = false; //是否在topRightMenuItem标签内

            // The loop ends only at END_DOCUMENT; the cursor moves forward through parser.next()
            // at the bottom of each pass.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        name = parser.getName();
                        if ("bottomConfig".equals(name)) {
                            inBottomConfig = true;
                        }
                        // A bottomItem counts only while bottomConfig is open. Appending a fresh
                        // LayoutItem here makes it the last element, which setBottomValue then
                        // fills from the following text.
                        if ("bottomItem".equals(name) && inBottomConfig) {
                            LayoutItem item = new LayoutItem();
                            layoutConfig.getBottomConfig().getItems().add(item);
                            inBottomItem = true;
                        }
                        // A bottomMenu attaches to the newest bottom item. Its list is created on
                        // the first submenu, so items without submenus keep a null list.
                        if ("bottomMenu".equals(name) && inBottomItem) {
                            LayoutItem item = layoutConfig.getBottomConfig().getItems()
                                    .get(layoutConfig.getBottomConfig().getItems().size() - 1);
                            if (item.getBottomMenu() == null) {
                                item.setBottomMenu(new ArrayList<BottomMenu>());
                            }
                            item.getBottomMenu().add(new BottomMenu());
                            inBottomMenu = true;
                        }

                        if ("leftConfig".equals(name)) {
                            inLeftConfig = true;
                        }
                        // Each leftItem start appends a new LayoutItem, and text read inside it is
                        // written into this last element of the left list.
                        if ("leftItem".equals(name)) {
                            LayoutItem item = new LayoutItem();
                            layoutConfig.getLeftConfig().getItems().add(item);
                            inLeftItem = true;
                        }

                        //topLeftMenu
                        if ("topLeftMenu".equals(name)) {
                            inTopLeftMenu = true;
                        }
                        // Top-left and top-right menu items follow the same pattern: append a
                        // LayoutItem and mark the flag so the text handler targets it.
                        if ("topLeftMenuItem".equals(name)) {
                            LayoutItem item = new LayoutItem();
                            layoutConfig.getTopLeftMenu().getItems().add(item);
                            inTopLeftMenuItem = true;
                        }


                        //topRightMenu
                        if ("topRightMenu".equals(name)) {
                            inTopRightMenu = true;
                        }
                        if ("topRightMenuItem".equals(name)) {
                            LayoutItem item = new LayoutItem();
                            layoutConfig.getTopRightMenu().getItems().add(item);
                            inTopRightMenuItem = true;
                        }
                        break;
                    }
                    // Clearing the flags on end tags stops later text from landing in a section or
                    // item that has already closed.
                    case XmlPullParser.END_TAG: {
                        String tagName = parser.getName();
                        //bottom
                        if ("bottomConfig".equals(tagName)) {
                            inBottomConfig = false;
                        }
                        if ("bottomItem".equals(tagName)) {
                            inBottomItem = false;
                        }
                        if ("bottomMenu".equals(tagName)) {
                            inBottomMenu = false;
                        }
                        //left
                        if ("leftConfig".equals(tagName)) {
                            inLeftConfig = false;
                        }
                        if ("leftItem".equals(tagName)) {
                            inLeftItem = false;
                        }
                        //topLeftMenu
                        if ("topLeftMenu".equals(tagName)) {
                            inTopLeftMenu = false;
                        }
                        if ("topLeftMenuItem".equals(tagName)) {
                            inTopLeftMenuItem = false;
                        }

                        //topRightMenu
                        if ("topRightMenu".equals(tagName)) {
                            inTopRightMenu = false;
                        }
                        if ("topRightMenuItem".equals(tagName)) {
                            inTopRightMenuItem = false;
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        //标签里的内容，对应最近一次开始标签
                        String nodeValue = parser.getText();

                        // The sections are checked one after another, not as else-if, so text
                        // inside several open sections is offered to each handler.
                        if (inBottomConfig) {
                            setBottomValue(layoutConfig, inBottomItem, inBottomMenu, inBottomConfig, name, nodeValue);
                        }
                        if (inLeftConfig) {
                            setLeftValue(layoutConfig, inLeftItem, inLeftConfig, name, nodeValue);
                        }
                        //topLeftMenu
                        if (inTopLeftMenu) {
                            setTopLeftValue(layoutConfig, inTopLeftMenuItem, inTopLeftMenu, name, nodeValue);
                        }
                        //topRightMenu
                        if (inTopRightMenu) {
                            setTopRightValue(layoutConfig, inTopRightMenuItem, inTopRightMenu, name, nodeValue);
                        }
                        break;
                    }
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Reached only after the whole document is read; sections that never appear keep
            // whatever LayoutConfig gives them.
            return layoutConfig;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the returns above, so the resource parser is always
            // released.
            parser.close();
        }
    }

    /**
     * TEXT: bottomConfig
     *
     * @param layoutConfig
     * @param inBottomItem
     * @param inBottomMenu   在item的子菜单内
     * @param inBottomConfig
     * @param name
     * @param nodeValue      标签里的内容
     */
    private static void setBottomValue(LayoutConfig layoutConfig, boolean inBottomItem, boolean inBottomMenu, boolean inBottomConfig, String name, String nodeValue) {
        // Bar-wide properties apply only to non-empty text outside any bottomItem, so an item's
        // own textNormalColor cannot overwrite the bar-wide one.
        if (!TextUtils.isEmpty(nodeValue) && inBottomConfig && !inBottomItem) {
            if ("textNormalColor".equals(name)) {
                layoutConfig.getBottomConfig().setTextNormalColor(nodeValue);
            } else if ("textPressColor".equals(name)) {
                layoutConfig.getBottomConfig().setTextPressColor(nodeValue);
            } else if ("itemNormalColor".equals(name)) {
                layoutConfig.getBottomConfig().setItemNormalColor(nodeValue);
            } else if ("itemPressColor".equals(name)) {
                layoutConfig.getBottomConfig().setItemPressColor(nodeValue);
            } else if ("itemTextSize".equals(name)) {
                layoutConfig.getBottomConfig().setItemTextSize(nodeValue);
            } else if ("viewHeight".equals(name)) {
                layoutConfig.getBottomConfig().setViewHeight(nodeValue);
            } else if ("defIndex".equals(name)) {
                // defIndex must be an integer string. For text 2, setDefIndex(2) runs; for text
                // abc, the NumberFormatException is printed and the index is left as it was.
                try {
                    int integer = Integer.parseInt(nodeValue);
                    layoutConfig.getBottomConfig().setDefIndex(integer);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Inside an item, text goes to the last bottom item. For example, a bottomItem with name
        // Home followed by a bottomMenu with name Sub gives the item the name Home and its submenu
        // the name Sub.
        if (inBottomItem) {
            LayoutItem layoutItem = layoutConfig.getBottomConfig().getItems()
                    .get(layoutConfig.getBottomConfig().getItems().size() - 1);
            if (inBottomMenu) {
                // The submenu list is non-empty here because the bottomMenu start tag added an
                // entry before its text arrived.
                BottomMenu bottomMenu = layoutItem.getBottomMenu().get(layoutItem.getBottomMenu().size() - 1);
                // A submenu keeps only name and url; any other tag inside bottomMenu is ignored.
                if ("name".equals(name)) {
                    bottomMenu.setName(nodeValue);
                } else if ("url".equals(name)) {
                    bottomMenu.setUrl(nodeValue);
                }
            } else {
                pullBottomItem(name, nodeValue, layoutItem);
            }
        }
    }

    /**
     * TEXT:    leftConfig
     *
     * @param layoutConfig
     * @param inLeftItem
     * @param inLeftConfig
     * @param name
     * @param nodeValue
     */
    private static void setLeftValue(LayoutConfig layoutConfig, boolean inLeftItem, boolean inLeftConfig, String name, String nodeValue) {
        // Left-panel properties apply to non-empty text outside any leftItem. textLocation is the
        // one tag also accepted inside an item, and it is stored on the last left item rather than
        // on the panel.
        if (!TextUtils.isEmpty(nodeValue) && inLeftConfig && (!inLeftItem || "textLocation".equals(name))) {
            if ("textNormalColor".equals(name)) {
                nodeValue = TextUtils.isEmpty(nodeValue) ? "#ffffff" : nodeValue;
                layoutConfig.getLeftConfig().setTextNormalColor(nodeValue);
            } else if ("textPressColor".equals(name)) {
                nodeValue = TextUtils.isEmpty(nodeValue) ? "#ffffff" : nodeValue;
                layoutConfig.getLeftConfig().setTextPressColor(nodeValue);
            } else if ("itemNormalColor".equals(name)) {
                layoutConfig.getLeftConfig().setItemNormalColor(nodeValue);
            } else if ("itemPressColor".equals(name)) {
                layoutConfig.getLeftConfig().setItemPressColor(nodeValue);
            } else if ("divider".equals(name)) {
                layoutConfig.getLeftConfig().setDivider(nodeValue);
            } else if ("rightIcon".equals(name)) {
                layoutConfig.getLeftConfig().setRightIcon(nodeValue);
            } else if ("textSize".equals(name)) {
                nodeValue = TextUtils.isEmpty(nodeValue) ? "14" : nodeValue;
                layoutConfig.getLeftConfig().setTextSize(nodeValue);
            } else if ("textLocation".equals(name)) {
                nodeValue = TextUtils.isEmpty(nodeValue) ? "left" : nodeValue;
                LayoutItem layoutItem = layoutConfig.getLeftConfig().getItems()
                        .get(layoutConfig.getLeftConfig().getItems().size() - 1);
                layoutItem.setTextLocation(nodeValue);
            }
        }

        // All text inside a left item also goes through pullLeftItem. That method has no
        // textLocation branch, so textLocation is set only by the block above.
        if (inLeftItem) {
            LayoutItem layoutItem = layoutConfig.getLeftConfig().getItems()
                    .get(layoutConfig.getLeftConfig().getItems().size() - 1);
            pullLeftItem(name, nodeValue, layoutItem);
        }
    }

    /**
     * TEXT:    topLeftMenu
     *
     * @param layoutConfig
     * @param inTopLeftMenuItem
     * @param inTopLeftMenu
     * @param name
     * @param nodeValue
     */
    private static void setTopLeftValue(LayoutConfig layoutConfig, boolean inTopLeftMenuItem, boolean inTopLeftMenu, String name, String nodeValue) {
        // Only backgroundColorL is read at menu level. The check does not exclude items, so that
        // tag inside an item would also set the menu colour.
        if (!TextUtils.isEmpty(nodeValue) && inTopLeftMenu) {
            if ("backgroundColorL".equals(name)) {
                layoutConfig.getTopLeftMenu().setBackgroundColor(nodeValue);
            }
        }

        // Top-left items share the left panel's item fields, so they are parsed with pullLeftItem.
        if (inTopLeftMenuItem) {
            LayoutItem layoutItem = layoutConfig.getTopLeftMenu().getItems()
                    .get(layoutConfig.getTopLeftMenu().getItems().size() - 1);
            pullLeftItem(name, nodeValue, layoutItem);
        }
    }

    /**
     * TEXT:    topRightMenu
     *
     * @param layoutConfig
     * @param inTopRightMenuItem
     * @param inTopRightMenu
     * @param name
     * @param nodeValue
     */
    private static void setTopRightValue(LayoutConfig layoutConfig, boolean inTopRightMenuItem, boolean inTopRightMenu, String name, String nodeValue) {
        // Same as the top-left menu, but the menu-level colour tag is backgroundColorR.
        if (!TextUtils.isEmpty(nodeValue) && inTopRightMenu) {
            if ("backgroundColorR".equals(name)) {
                layoutConfig.getTopRightMenu().setBackgroundColor(nodeValue);
            }
        }

        // Top-right items are also parsed with pullLeftItem, so they accept the same item tags as
        // left items.
        if (inTopRightMenuItem) {
            LayoutItem layoutItem = layoutConfig.getTopRightMenu().getItems()
                    .get(layoutConfig.getTopRightMenu().getItems().size() - 1);
            pullLeftItem(name, nodeValue, layoutItem);
        }
    }


    /**
     * 左右边栏底层解析
     *
     * @param name
     * @param nodeValue
     * @param layoutItem ：侧边栏
     */
    private static void pullLeftItem(String name, String nodeValue, LayoutItem layoutItem) {
        // Maps one child tag to a LayoutItem setter, and unknown tags are ignored. style must hold
        // integer text, because Integer.parseInt throws NumberFormatException for anything else.
        if ("style".equals(name)) {
            layoutItem.setStyle(Integer.parseInt(nodeValue));
        } else if ("name".equals(name)) {
            layoutItem.setName(nodeValue);
        } else if ("iconNormal".equals(name)) {
            layoutItem.setIconNormal(nodeValue);
        } else if ("iconPress".equals(name)) {
            layoutItem.setIconPress(nodeValue);
        } else if ("url".equals(name)) {
            layoutItem.setUrl(nodeValue);
        } else if ("title".equals(name)) {
            layoutItem.setTitle(nodeValue);
        } else if ("functionFlag".equals(name)) {
            layoutItem.setFunctionFlag(nodeValue);
        } else if ("divider".equals(name)) {
            layoutItem.setDivider(nodeValue);
        } else if ("rightIcon".equals(name)) {
            layoutItem.setRightIcon(nodeValue);
        } else if ("textSize".equals(name)) {
            layoutItem.setTextSize(nodeValue);
        }
    }

    /**
     * 底部:    item标签内部
     * 底层解析
     *
     * @param name
     * @param nodeValue
     * @param layoutItem ：底部栏项
     */
    private static void pullBottomItem(String name, String nodeValue, LayoutItem layoutItem) {
        // Bottom items take a different set of tags from side items: text colours, btnFunction and
        // bottomItemClickEvent, but not functionFlag, divider, rightIcon or textSize. style must
        // hold integer text for Integer.parseInt.
        if ("style".equals(name)) {
            layoutItem.setStyle(Integer.parseInt(nodeValue));
        } else if ("name".equals(name)) {
            layoutItem.setName(nodeValue);
        } else if ("iconNormal".equals(name)) {
            layoutItem.setIconNormal(nodeValue);
        } else if ("iconPress".equals(name)) {
            layoutItem.setIconPress(nodeValue);
        } else if ("textNormalColor".equals(name)) {
            layoutItem.setTextNormalColor(nodeValue);
        } else if ("textPressColor".equals(name)) {
            layoutItem.setTextPressColor(nodeValue);
        } else if ("url".equals(name)) {
            layoutItem.setUrl(nodeValue);
        } else if ("title".equals(name)) {
            layoutItem.setTitle(nodeValue);
        } else if ("btnFunction".equals(name)) {
            layoutItem.setBtnFunction(nodeValue);
        } else if ("bottomItemClickEvent".equals(name)) {
            layoutItem.setBottomItemClickEvent(nodeValue);
        }
    }


}
