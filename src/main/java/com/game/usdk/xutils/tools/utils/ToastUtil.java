/*
 * Shows a toast through the base library's showToast, the same call this package's CommonUtils
 * makes.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

public class ToastUtil {
    public static void toast(Context context, String msg) {
        com.branefen.baselibs.utils.CommonUtils.showToast(context, msg);
    }
}
