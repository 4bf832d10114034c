/*
 * Bottom sheet that offers three upload sources, album, video and camera, as RecyclerView rows.
 * Tapping a row passes its position to the UploadDialogListener. Content is built only in init,
 * which show(Fragment) calls after it has set the fragment as the cancel listener and the upload
 * listener. onCreate sizes the window to the screen height minus the status bar, and a show
 * listener forces the sheet fully open.
 */
package com.telvolio.webapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.utils.Utils;

public class FileUploadDialog extends BottomSheetDialog {


    private UploadDialogListener listener;
    private Context mContext;

    /**
     * Receives 0 for album, 1 for video and 2 for camera, matching the adapter's row order.
     */
    public interface UploadDialogListener {
        void onUploadClick(int position);
    }

    public FileUploadDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public FileUploadDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected FileUploadDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    /**
     * Each call inflates a new content view and attaches a new adapter, so showing through
     * show(Fragment) again rebuilds the list from scratch.
     */
    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        setContentView(contentView);
        setTitle("请选择上传方式");
        RecyclerView recyclerView = contentView.findViewById(R.id.dialog_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new UploadItemAdapter());
        // design_bottom_sheet is the container that BottomSheetDialog wraps the content in;
        // setting it to EXPANDED on show opens the sheet fully instead of at its peek height.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(android.support.design.R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a 1920 px screen height with a 72 px status bar gives 1848; a result of exactly
        // 0 falls back to MATCH_PARENT.
        int height = Utils.screenHeight(mContext) - SystemBarHelper.getStatusBarHeight(getContext());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height);
        // Clearing the decor view padding lets the sheet reach the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    public void setListener(UploadDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Checks both interfaces first and throws IllegalArgumentException before any listener or
     * content is set; the listeners are attached before init and show so that the first tap or
     * cancel already reaches the fragment.
     */
    public void show(Fragment fragment) {
        if (!(fragment instanceof UploadDialogListener) || !(fragment instanceof OnCancelListener))
            throw new IllegalArgumentException("Fragment must implements UploadDialogListener and OnCancelListener");
        setOnCancelListener((WebFragment) fragment);
        setListener((WebFragment) fragment);
        init(fragment.getContext());
        this.show();
    }


    class UploadItemAdapter extends RecyclerView.Adapter<UploadDialogHolder> {

        @Override
        public UploadDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_item, parent, false);
            return new UploadDialogHolder(itemView);
        }

        @Override
        public void onBindViewHolder(UploadDialogHolder holder, final int position) {

            // Positions 0 and 1 are fixed, and any other position is shown as camera, which holds
            // because getItemCount is 3.
            if (position == 0) {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.albm));
                holder.operator.setText("图册");
            } else if (position == 1) {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.video));
                holder.operator.setText("视频");
            } else {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.camera));
                holder.operator.setText("相机");
            }
            // The captured position stays valid because the list never changes; with no listener
            // set, the tap is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUploadClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed row count; it has to stay in step with the branches in onBindViewHolder and
            // the positions the listener expects.
            return 3;
        }
    }

    class UploadDialogHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView operator;

        public UploadDialogHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            operator = itemView.findViewById(R.id.operator);
        }
    }
}
