/*
 * Shows a short toast; call it from a thread with a looper, usually the main one.
 */
package com.branefen.baselibs.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonUtils {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
