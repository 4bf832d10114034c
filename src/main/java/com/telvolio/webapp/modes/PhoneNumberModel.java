/*
 * Pairs a number with a className, both kept as text, starting null and passed through plain
 * accessors unchanged.
 */
package com.telvolio.webapp.modes;

/**
 * 电话号码解析后实体
 */

public class PhoneNumberModel {

    private String className, number;

    public String getClassName() {
        return className;
    }

    public String getNumber() {
        return number;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
