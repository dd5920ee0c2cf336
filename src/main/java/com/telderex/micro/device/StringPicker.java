package com.telderex.micro.device;

import android.text.TextUtils;

public final class StringPicker {


    // 要求从两个字符串选择一个出来使用
    public static String minNonEmpty(String a, String b) {
        boolean isEmptyA = TextUtils.isEmpty(a);
        boolean isEmptyB = TextUtils.isEmpty(b);

        if (isEmptyA && isEmptyB) {
            return "";
        } else if (isEmptyA || isEmptyB) {
            return isEmptyA ? b : a;
        } else {
            // 返回较小的那个
            return a.compareTo(b) > 0 ? b : a;
        }
    }
}
