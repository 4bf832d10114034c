/*
 * Holds push tags and the page callback name for OverrideUrlUtils.setTag, which passes both to
 * PushComponent; the list is stored as given, not copied.
 */
package com.telvolio.webapp.modes;

import java.util.ArrayList;

/**
 * 推送标签
 */
public class TagPushModel {
    private ArrayList<String> tag;
    private String callbackMethod;

    public TagPushModel(ArrayList<String> tag, String callbackMethod) {
        this.tag = tag;
        this.callbackMethod = callbackMethod;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
