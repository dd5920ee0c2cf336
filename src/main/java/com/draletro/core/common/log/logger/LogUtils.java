/*
 * Null-safe text helpers used when formatting log output.
 */
package com.draletro.core.common.log.logger;

import android.util.Log;

import java.util.Arrays;

/** Text helpers of the logger. */
public class LogUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        // Null-safe: two nulls are equal, while one null against a value is not.
        return a == null ? b == null : a.equals(b);
    }

    /** Text of any object: stack traces for throwables, element lists for arrays. */
    public static String toLogString(Object object) {
        if (object == null) {
            return "null";
        }
        // The checks run in order, and nested arrays inside an Object[] are expanded by
        // deepToString.
        if (object instanceof Throwable) {
            return Log.getStackTraceString((Throwable) object);
        }
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        if (object instanceof byte[]) {
            return Arrays.toString((byte[]) object);
        }
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        }
        if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        }
        // Other primitive arrays, such as short[] or float[], end here and print only the type and
        // hash text of Object.toString.
        return object.toString();
    }
}
