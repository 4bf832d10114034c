/*
 * Lets the user pick one of the installed apps that can open web links and then opens the given
 * url in that app. onCreate asks the package manager once for matching activities and keeps them
 * in data, which the adapter reads for each row's icon and label. Tapping a row stores its
 * position in mPrePosition and marks it selected. The OK button then builds an explicit VIEW
 * intent from that position and url. setUrl must be called before the dialog is shown, because
 * only a saved instance state restores url otherwise.
 */
package com.telvolio.webapp.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolio.kruasoz.R;
import com.telvolio.webapp.utils.L;

import java.util.List;

public class BrowserListDialog extends DialogFragment implements View.OnClickListener {

    private RecyclerView mBrowerList;
    private PackageManager pm;
    private LayoutInflater mInflater;
    private BrowserAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private List<ResolveInfo> data;

    /**
     * -1 means no row is chosen; only a row tap changes it, and it is not saved in
     * onSaveInstanceState, so a recreated dialog starts with nothing selected.
     */
    private int mPrePosition = -1;
    private String url;
    private Button mCancel;
    private Button mOk;

    private List<ResolveInfo> getInstalledBrowser() {

        Intent actionIntent = new Intent(Intent.ACTION_VIEW);
        actionIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        actionIntent.setData(Uri.parse("http://"));
        List<ResolveInfo> list = pm.queryIntentActivities(actionIntent, PackageManager.GET_INTENT_FILTERS);
        return list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnOk:
                // Both a picked row and a non-empty url are required; returning here skips
                // dismiss(), so the dialog stays open for another choice.
                if (mPrePosition == -1 || TextUtils.isEmpty(url)) {
                    Toast.makeText(getContext(), "请选择浏览器", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                String packageName = data.get(mPrePosition).activityInfo.packageName;
                // Starts the matched browsable activity, which also works for an app without a
                // launcher activity.
                String className = data.get(mPrePosition).activityInfo.name;
                L.d(className);
                intent.setClassName(packageName, className);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
        // Reached both from the default branch (the cancel button) and after the browser has been
        // started.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        }
        // pm, data and mInflater are read by the adapter, so they must be set here before
        // onCreateView creates it.
        pm = getContext().getPackageManager();
        data = getInstalledBrowser();
        mInflater = LayoutInflater.from(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_list_layout, container, false);
        mBrowerList = view.findViewById(R.id.rvBrowerList);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new BrowserAdapter();
        mBrowerList.setLayoutManager(mLayoutManager);
        mBrowerList.setAdapter(mAdapter);
        mCancel = view.findViewById(R.id.btnCancel);
        mOk = view.findViewById(R.id.btnOk);
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 重建后仍打开同一个地址
        outState.putString("url", url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    class BrowserAdapter extends RecyclerView.Adapter<BrowserHodler> {

        @Override
        public int getItemCount() {
            // Gives zero rows when data is not loaded yet.
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(final BrowserHodler holder, final int position) {

            Drawable icon = data.get(position).activityInfo.loadIcon(pm);//获取应用的图片

            holder.appIcon.setImageDrawable(icon);
            // Selection is set again on every bind because holders are recycled; without this a
            // reused row could keep the highlight of another position.
            holder.itemView.setSelected(position == mPrePosition);
            L.e(data.get(position).activityInfo.packageName);
            holder.appName.setText(pm.getApplicationLabel(data.get(position).activityInfo.applicationInfo).toString());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than the bound one; tapping the
                    // already selected row does nothing, and there is no way to deselect. Example:
                    // with row 2 selected, tapping row 5 clears row 2's view if it is laid out,
                    // highlights row 5 and sets mPrePosition to 5.
                    if (mPrePosition != holder.getLayoutPosition()) {
                        if (mPrePosition > -1) {
                            View preView = mLayoutManager.findViewByPosition(mPrePosition);
                            // The previous item may be scrolled out of the laid-out range
                            if (preView != null) {
                                preView.setSelected(false);
                            }
                        }
                        holder.itemView.setSelected(true);
                        mPrePosition = holder.getLayoutPosition();
                    }

                }
            });
        }

        @Override
        public BrowserHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrowserHodler(mInflater.inflate(R.layout.browser_list_item, parent, false));
        }
    }

    class BrowserHodler extends RecyclerView.ViewHolder {

        ImageView appIcon;
        TextView appName;

        public BrowserHodler(View view) {
            super(view);
            appIcon = view.findViewById(R.id.ivAppIcon);
            appName = view.findViewById(R.id.tvAppName);
        }
    }
}
