/*
 * Lets the main screen report an error message together with a related object.
 */
package com.telvolio.webapp.views;

/**
 * 主界面的错误回调
 */
public interface MainView {
    void error(String msg, Object object);
}
