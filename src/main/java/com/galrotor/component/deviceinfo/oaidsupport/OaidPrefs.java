/*
 * Preferences the fetch tasks save IDs into; assign before they run.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.content.SharedPreferences;

public final class OaidPrefs {

    public static SharedPreferences prefs;
}
