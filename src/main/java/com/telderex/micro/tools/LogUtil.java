/*
 * Routes every log call through one switch and one Android tag. Nothing is written until
 * enable(true). Each message is rewritten to carry the caller's tag, a fixed prefix and the
 * caller's file and line.
 */
package com.telderex.micro.tools;

import android.util.Log;

import java.util.Formatter;

public class LogUtil {

    // 这是给整体日志打统一Tag，也可以对外调用setTag函数来自定义。
    private static final String SDK_TAG = "MC_APP";

    private static boolean sEnable = false;

    private static String TAG_APP = SDK_TAG;

    private static String buildLogMsg(String tag, String message) {
        String parenthesesMsg = "";
        try {
            final StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            // Index 4 relies on exactly one public logging method sitting between the caller and
            // this method; reaching buildLogMsg by any other path reports a different frame.
            final StackTraceElement st = sts[4];
            String cname = st.getClassName();
            final String[] strs = cname.split("\\.");
            if (strs.length > 0) {
                cname = strs[strs.length - 1];
            }

            if (cname.contains("$")) {
                cname = cname.split("\\$")[0];
            }
            final Formatter formatter = new Formatter();
            try {
                parenthesesMsg = formatter.format("(%s.java:%d)",
                        cname, st.getLineNumber()).toString();
            } finally {
                formatter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "[1.64][" + tag + "] " + message + parenthesesMsg;
    }

    public static void enable(boolean enable) {
        sEnable = enable;
    }

    /**
     * Replaces the Android tag for all later calls from every class.
     */
    public static void setTag(String tag) {
        TAG_APP = tag;
    }

    private static boolean logEnable() {
        return sEnable;
    }

    private static String getTag() {
        return TAG_APP;
    }

    public static void d(String tag, String message) {
        if (logEnable()) {
            Log.d(getTag(), buildLogMsg(tag, message));
        }
    }

    public static void i(String tag, String message) {
        if (logEnable()) {
            Log.i(getTag(), buildLogMsg(tag, message));
        }
    }

    public static void w(String tag, String message) {
        if (logEnable()) {
            Log.w(getTag(), buildLogMsg(tag, message));
        }
    }

    public static void e(String tag, String message) {
        if (logEnable()) {
            Log.e(getTag(), buildLogMsg(tag, message));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (logEnable()) {
            Log.e(getTag(), buildLogMsg(tag, msg), t);
        }
    }

    public static void v(String tag, String message) {
        if (logEnable()) {
            Log.v(getTag(), buildLogMsg(tag, message));
        }
    }

    public static void wtf(String tag, String message) {
        if (logEnable()) {
            Log.wtf(getTag(), buildLogMsg(tag, message));
        }
    }
}
