/*
 * Writes a message to the platform log at debug level under the given tag.
 */
package com.elsavia.tool;

import android.util.Log;

public class TagLog {

    public static void write(String tag, String message) {
        Log.d(tag, message);
    }
}
