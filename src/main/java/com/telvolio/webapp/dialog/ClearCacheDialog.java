/*
 * Shows a full-panel loading dialog with a fixed "cleaning" message and an animated GIF. The GIF's
 * resource name comes from AppConfig.clearLoadAnimation, is turned into a mipmap id by
 * ResourcesUtil, and is loaded by Glide. Touching outside the dialog cancels it.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.utils.ResourcesUtil;

public class ClearCacheDialog extends Dialog {


    public ClearCacheDialog(Context context) {
        super(context, android.R.style.Theme_Light_Panel);
        View view = LayoutInflater.from(context).inflate(R.layout.loading_layout,null);
        ImageView loadingIcon = view.findViewById(R.id.ivLoading);
        TextView textView = view.findViewById(R.id.load_text);
        textView.setText("正在清理，请稍后...");
        AppConfig config = AppConfig.getInstance(context);
        String clearLoadAnimation = config.clearLoadAnimation;
        Glide.with(context)
                .asGif()
                .load(ResourcesUtil.getMipmapId(context,clearLoadAnimation))
                .into(loadingIcon);
        setCanceledOnTouchOutside(true);
         setContentView(view);
    }

    /**
     * Forwards only while the dialog is showing, so extra dismiss calls do nothing.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
