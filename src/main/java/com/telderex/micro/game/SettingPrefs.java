/*
 * Holds the video level and network display setting next to their SharedPreferences. The
 * constructor stores only prefs, so the two values stay false and 0 until they are assigned.
 */
package com.telderex.micro.game;

import android.content.SharedPreferences;

public class SettingPrefs {

    public boolean networkShowEnable;
    public int videoLevel;
    public SharedPreferences prefs;

    public SettingPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }


    public int getVideoLevel() {
        return videoLevel;
    }

    
    public boolean isNetworkShowEnabled() {
        return networkShowEnable;
    }

    @Override
    public String toString() {
        return "SettingPrefs{" +
                "networkShowEnable=" + networkShowEnable +
                ", videoLevel=" + videoLevel +
                '}';
    }
}
