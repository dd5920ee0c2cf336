/*
 * setLoginType overwrites the static value with whatever string it gets, null included.
 */
package com.lanrato.h5gamessdk.manager;

/**
 * The way the current user logged in ("none" once logged out).
 */
public class LoginTypeManager {
    private static String loginType = "none";

    public static void setLoginType(String type) {
        loginType = type;
    }
}
