package com.telvolio.webapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telvolio.kruasoz.R;

public class HtmlOpenApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_html_open_app);
        Intent intent = getIntent();
        String data = intent.getDataString();
        String scheme = "bsl" + getPackageName();
        String urlPrefix = scheme + "://url=";
        if (data != null && data.startsWith(scheme)) {
            if (data.startsWith(urlPrefix)) {// 取 "url=" 之后的全部作为要打开的地址
                String url = data.substring(urlPrefix.length());
                Intent intent1 = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                // The address is passed under the extras key "url".
                bundle.putString("url", url);
                intent1.putExtras(bundle);
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(this, SplashActivity.class);
                startActivity(intent1);
            }
            finish();
        } else {
            finish();
        }
    }
}
