/*
 * Static on/off flag for the GrowingIO SDK, with a helper that sets a user property only while the
 * flag is on.
 */
package com.telderex.micro.track;

import com.growingio.android.sdk.collection.GrowingIO;

/**
 * Gate of the outside analytics SDK (GrowingIO) and its user properties.
 */
public class AnalyticsSwitch {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setProperty(String key, String value) {
        if (isEnabled()) {
            // While the flag is off, GrowingIO.getInstance() is not reached at all from here.
            GrowingIO.getInstance().setPeopleVariable(key, value);
        }
    }
}
