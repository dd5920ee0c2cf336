/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.branefen.baselibs.utils;

public class StringVerifyUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
