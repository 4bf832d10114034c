/*
 * Adapts a list of LayoutItem entries into plain TextView rows, each showing the item's name with
 * its normal icon on the left. Each row's text size comes from the item, or failing that from the
 * adapter default. Text colours come from a normal/pressed selector built from the adapter's two
 * colour strings.
 */
package com.telvolio.webapp.adapterhelper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SelectorUtils;
import com.telvolio.webapp.utils.Utils;

import java.util.List;

/**
 * 菜单项列表：图标与名称，点击交给 OnMenuItemCallBack
 */
public class TopMenuAdapter extends BaseAdapter {

    public interface OnMenuItemCallBack {
        void menuItemClick(LayoutItem item);
    }

    private final Context context;
    /**
     * Held by reference and not copied, so changes to the caller's list appear after the adapter
     * is notified.
     */
    private final List<LayoutItem> items;
    private final String textNormalColor;
    private final String textPressColor;
    private final String textSize;

    public TopMenuAdapter(Context context, List<LayoutItem> items, String textNormalColor, String textPressColor, String textSize) {
        this.context = context;
        this.items = items;
        this.textNormalColor = textNormalColor;
        this.textPressColor = textPressColor;
        this.textSize = textSize;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LayoutItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused, so every property below is set again on each call;
        // otherwise a previous row's text, size or icon would show.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        LayoutItem item = items.get(position);
        int padding = Utils.dip2px(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(padding);
        view.setText(item.getName());
        String size = !TextUtils.isEmpty(item.getTextSize()) ? item.getTextSize() : textSize;
        // Size falls back in two steps: the item's size if non-empty, else the adapter's, and if
        // that is not numeric, 14sp. Example: item "" with adapter "16" gives 16sp, while adapter
        // "big" gives 14sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.isNumeric(size) ? Float.parseFloat(size) : 14);
        try {
            // A null or unparsable colour string makes this throw, and the row falls back to plain
            // black text with no pressed colour.
            view.setTextColor(SelectorUtils.createColorStateList(Color.parseColor(textNormalColor), Color.parseColor(textPressColor)));
        } catch (Exception e) {
            view.setTextColor(Color.BLACK);
        }
        // The icon is looked up by name as a mipmap resource, and only the normal icon is shown.
        view.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtil.getMipmapId(context, item.getIconNormal()), 0, 0, 0);
        return view;
    }
}
