// Stand-in for the camera QR scanner module (a device, not to be had): a plain screen where the
// scanned text is entered; it returns "callback" (as given) and "data".
package com.momo.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        text.setHint("扫描内容");
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("callback", getIntent().getStringExtra("callback"));
                result.putExtra("data", text.getText().toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(text);
        root.addView(done);
        setContentView(root);
    }
}
