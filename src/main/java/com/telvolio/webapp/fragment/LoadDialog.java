/*
 * Shows a loading panel whose animated GIF is picked by name from AppConfig and loaded by Glide,
 * and allows dismiss to be called even when the dialog is not showing.
 */
package com.telvolio.webapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.utils.ResourcesUtil;

/**
 * 页面加载框，播放 AppConfig.loadGifName 指定的动图
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context, android.R.style.Theme_Light_Panel);
        View view = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
        ImageView loadingIcon = view.findViewById(R.id.ivLoading);
        // Binding Glide to the application context keeps the load independent of the activity
        // lifecycle.
        Glide.with(context.getApplicationContext())
                .asGif()
                .load(ResourcesUtil.getMipmapId(context, AppConfig.getInstance(context).loadGifName))
                .into(loadingIcon);
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
