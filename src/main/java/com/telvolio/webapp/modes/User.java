/*
 * Public fields of one user record; toString prints only screen_name and idstr and leaves the
 * other three out.
 */
package com.telvolio.webapp.modes;

/**
 * 微博用户信息
 */
public class User {
    public String screen_name;
    public String gender;
    public String avatar_large;
    public String location;
    public String idstr;

    @Override
    public String toString() {
        return "User{" + "screen_name='" + screen_name + '\'' + ", idstr='" + idstr + '\'' + '}';
    }
}
