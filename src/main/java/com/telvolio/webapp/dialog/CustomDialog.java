/*
 * Builds a two-button prompt dialog in code: a centered black message above cancel and ok buttons
 * of equal width on a white panel. Each button listener is wrapped, so a null listener only
 * dismisses, while a non-null one replaces the dismiss and must close the dialog itself if it
 * should close. show(msg, cancelText, okText) lets one instance be reused with new texts, and
 * resetSize sets the window width from the current screen width.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolio.webapp.utils.Utils;

/**
 * 提示框：一段文字与取消、确定两个按钮；监听为 null 时按钮只关闭对话框
 */
public class CustomDialog extends Dialog {
    private final TextView message;
    private final Button cancel;
    private final Button ok;

    public CustomDialog(Context context, String msg, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        // Uses the Chinese words for cancel and confirm as the default button labels.
        this(context, msg, "取消", "确定", cancelListener, okListener);
    }

    public CustomDialog(Context context, String msg, String cancelText, String okText,
                        View.OnClickListener cancelListener, View.OnClickListener okListener) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Utils.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);
        message = new TextView(context);
        message.setTextColor(Color.BLACK);
        message.setTextSize(16);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, 0, 0, padding);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        cancel = new Button(context);
        ok = new Button(context);
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // The transparent window background leaves only the white root panel visible, without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTexts(msg, cancelText, okText);
        cancel.setOnClickListener(close(cancelListener));
        ok.setOnClickListener(close(okListener));
        resetSize();
    }

    private View.OnClickListener close(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        };
    }

    private void setTexts(String msg, String cancelText, String okText) {
        message.setText(msg);
        cancel.setText(cancelText);
        ok.setText(okText);
    }

    public void show(String msg, String cancelText, String okText) {
        setTexts(msg, cancelText, okText);
        show();
    }

    /**
     * 宽度为屏幕宽度的 80%（旋转后重新计算）
     */
    public void resetSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a display 1080 pixels wide gives 864; the int cast drops any fraction.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(params);
    }
}
