/*
 * Writes an error line to Logcat under the tag DebugLog, with no debug check.
 */
package com.sdk.log;

import android.util.Log;

public class DebugLog {

    public static void printError(String message) {
        Log.e("DebugLog", message);
    }
}
