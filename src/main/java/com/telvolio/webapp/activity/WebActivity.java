package com.telvolio.webapp.activity;

/**
 * 以 "url" 打开的浏览界面：即 ThirdpartyActivity
 */
public class WebActivity extends ThirdpartyActivity {
}
