/*
 * Forwards toasts to the base library's CommonUtils, named in full because both classes share a
 * simple name.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

public class CommonUtils {
    public static void showToast(Context context, String msg) {
        com.branefen.baselibs.utils.CommonUtils.showToast(context, msg);
    }
}
