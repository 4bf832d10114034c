/*
 * Carries one payment request from the page; with no setters, the payment type, payment string and
 * callback name given to the constructor are only read back.
 */
package com.telvolio.webapp.modes;

/**
 * 支付参数
 */
public class PayModel {
    private String paytype;
    private String payStr;
    private String callbackMethod;

    public PayModel(String paytype, String payStr, String callbackMethod) {
        this.paytype = paytype;
        this.payStr = payStr;
        this.callbackMethod = callbackMethod;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getPayStr() {
        return payStr;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
