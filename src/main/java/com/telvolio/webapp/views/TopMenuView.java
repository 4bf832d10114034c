/*
 * Popup list, 160dp wide, showing the items of whichever top menu is non-null, with the left menu
 * taking precedence. It uses that menu's background colour, falling back to white, and passes
 * clicks on to the hosting context through the menu-item callback.
 */
package com.telvolio.webapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvolio.webapp.adapterhelper.TopMenuAdapter;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.TopLeftMenu;
import com.telvolio.webapp.uiconfig.TopRightMenu;
import com.telvolio.webapp.utils.Utils;

import java.util.List;

/**
 * 导航按钮下的下拉菜单（左或右菜单，另一个为 null）
 */
public class TopMenuView extends PopupWindow {

    public TopMenuView(final Context context, TopLeftMenu leftMenu, TopRightMenu rightMenu) {
        super(Utils.dip2px(context, 160), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left menu wins when both are given, and the right menu is read only when the left
        // one is null.
        List<LayoutItem> items = leftMenu != null ? leftMenu.getItems() : rightMenu.getItems();
        String background = leftMenu != null ? leftMenu.getBackgroundColor() : rightMenu.getBackgroundColor();
        ListView listView = new ListView(context);
        // The colours and the "14" argument are fixed here; only the items come from the menu.
        listView.setAdapter(new TopMenuAdapter(context, items, "#333333", "#999999", "14"));
        // The context must implement TopMenuAdapter.OnMenuItemCallBack, or a click throws
        // ClassCastException. The popup is not dismissed here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TopMenuAdapter.OnMenuItemCallBack) context).menuItemClick((LayoutItem) parent.getItemAtPosition(position));
            }
        });
        int color = Color.WHITE;
        // A missing or unparsable background colour leaves the popup white.
        try {
            color = Color.parseColor(background);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBackgroundDrawable(new ColorDrawable(color));
        setContentView(listView);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
