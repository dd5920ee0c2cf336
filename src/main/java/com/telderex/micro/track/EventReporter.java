/*
 * Sends an event to GrowingIO with its Bundle extras copied into a JSONObject, or does nothing
 * while AnalyticsSwitch is off.
 */
package com.telderex.micro.track;

import android.os.Bundle;

import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands every event to the outside analytics SDK (GrowingIO) when it is switched on.
 */
public class EventReporter {

    public static void report(String event, Bundle extra) {
        if (!AnalyticsSwitch.isEnabled()) {
            return;
        }
        JSONObject variable = new JSONObject();
        if (extra != null) {
            for (String key : extra.keySet()) {
                try {
                    // If JSONObject.put rejects a value, such as a NaN or infinite double, it
                    // throws JSONException and only that key is left out.
                    variable.put(key, extra.get(key));
                } catch (JSONException ignored) {
                }
            }
        }
        // With null or empty extras the event is still sent, carrying an empty JSON object.
        GrowingIO.getInstance().track(event, variable);
    }
}
