/*
 * Popup list of sub-menu names, one tab wide. Choosing an entry closes the popup and posts that
 * entry's url String on the default EventBus, for whichever subscriber handles Strings.
 */
package com.telvolio.webapp.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvolio.webapp.modes.BottomMenu;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 标签上方弹出的子菜单，宽度为一个标签；点击打开子菜单的地址
 */
public class ActionMenuPopuWindow extends PopupWindow {

    public ActionMenuPopuWindow(Context context, final List<BottomMenu> menus, int bottomSize) {
        // context must be an Activity. The width is the decor width divided by the tab count, for
        // example 1080 / 5 = 216 pixels, and Math.max stops a count of 0 from dividing by zero.
        // The decor view must already be laid out, or its width is 0.
        super(((Activity) context).getWindow().getDecorView().getWidth() / Math.max(bottomSize, 1), ViewGroup.LayoutParams.WRAP_CONTENT);
        List<String> names = new ArrayList<>();
        for (BottomMenu menu : menus) {
            names.add(menu.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // position indexes menus directly because names was built from menus in the same
                // order.
                EventBus.getDefault().post(menus.get(position).getUrl());
            }
        });
        // A background drawable is set so that touches outside the popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(listView);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
