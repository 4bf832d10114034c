/*
 * Builds the left drawer as a single ListView filled from the left-menu section of the layout
 * config, with item colors and text size from the same config. Tapping an entry hands it to the
 * hosting MainActivity, which closes the drawer first and then acts on the item.
 */
package com.telvolio.webapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.adapterhelper.TopMenuAdapter;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.uiconfig.LeftConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;

/**
 * 左侧抽屉：列出 leftConfig 的菜单项，点击后关闭抽屉并执行
 */
public class MenuLeftFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LeftConfig leftConfig = AppConfig.getInstance(getContext()).layoutConfig.getLeftConfig();
        listView = new ListView(getContext());
        listView.setAdapter(new TopMenuAdapter(getContext(), leftConfig.getItems(), leftConfig.getTextNormalColor(),
                leftConfig.getTextPressColor(), leftConfig.getTextSize()));
        // A missing or malformed color string makes parseColor throw; the exception is logged and
        // the list keeps its default background.
        try {
            listView.setBackgroundColor(Color.parseColor(leftConfig.getItemNormalColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes the host is MainActivity; any other host fails this cast.
        MainActivity activity = (MainActivity) getActivity();
        LayoutItem item = (LayoutItem) parent.getItemAtPosition(position);
        activity.closeLeftMenu();
        activity.menuItemClick(item);
    }
}
