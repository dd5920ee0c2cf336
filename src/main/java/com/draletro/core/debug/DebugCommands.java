/*
 * Answers the SDK's debug commands: get returns live session values, and set writes the session,
 * app or debug setting that the key names. Keys are compared with equals, so a caller must pass
 * the exact PREFIX-plus-number string.
 */
package com.draletro.core.debug;

import android.os.Bundle;

import com.draletro.core.SdkManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.StreamStats;

import java.util.HashMap;

/**
 * The debug_get/debug_set commands of the SDK. A command key is PREFIX followed by its number.
 */
public class DebugCommands {
    public static final String PREFIX = "8DF20A61-298E-4696-A1ED-22C51E47CDCF";
    /** Real-time stream statistics, a HashMap of text values (get). */
    public static final String RT_STATS = PREFIX + "1025";
    /** The SDK's flow id of this init (get). */
    public static final String SDK_FLOW_ID = PREFIX + "1051";
    /** The vm id to ask the area server for (set, Integer). */
    public static final String VMID = PREFIX + "2001";
    /** The area type to ask the area server for (set, Integer). */
    public static final String AREA = PREFIX + "2002";
    /** Prefer the HEVC codec (set, Boolean). */
    public static final String PREFER_HEVC = PREFIX + "2003";
    /** The host app finished its own init (set, Boolean). */
    public static final String INITIALIZED = PREFIX + "2005";
    /** Debug mode on or off (set, Boolean). */
    public static final String DEBUG_OPTION = PREFIX + "2010";
    /** Force the server to quit the game: releases the area (set, Bundle). */
    public static final String FORCE_QUIT = PREFIX + "2024";

    /**
     * Static, so the flag lasts for the whole process and is not reset when a session starts.
     */
    private static boolean hostInitialized;

    /**
     * Returns null for any key it does not serve, including the set-only keys.
     */
    public static Object get(String key) {
        if (RT_STATS.equals(key)) {
            // Each value is converted to text, and only the bitrate gets a unit: a bitrate of 2500
            // becomes "2500kbps".
            StreamStats stats = DataCenter.getInstance().getStreamStats();
            HashMap<String, String> map = new HashMap<>();
            map.put("Loss", String.valueOf(stats.packetLossRate));
            map.put("bitrate", stats.bitrate + "kbps");
            map.put("FPS", String.valueOf(stats.renderFps));
            map.put("lsDelay", String.valueOf(stats.rtt));
            map.put("frameWidth", String.valueOf(stats.realWidth));
            map.put("frameHeight", String.valueOf(stats.realHeight));
            return map;
        } else if (SDK_FLOW_ID.equals(key)) {
            return DataCenter.getInstance().getSessionInfo().sdkFlowId;
        } else if (INITIALIZED.equals(key)) {
            // Autoboxed to Boolean; it stays false until the host sets it.
            return hostInitialized;
        }
        return null;
    }

    /**
     * Returns true only when the key is known and arg1 has the expected type. Otherwise nothing
     * changes and false is returned, so a wrong type is reported the same way as an unknown key.
     */
    public static boolean set(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
        if (VMID.equals(key) && arg1 instanceof Integer) {
            DataCenter.getInstance().getSessionInfo().vmid = (Integer) arg1;
        } else if (AREA.equals(key) && arg1 instanceof Integer) {
            DataCenter.getInstance().getSessionInfo().setAreaType((Integer) arg1);
        } else if (PREFER_HEVC.equals(key) && arg1 instanceof Boolean) {
            DataCenter.getInstance().getAppInfo().setH265((Boolean) arg1);
        } else if (INITIALIZED.equals(key) && arg1 instanceof Boolean) {
            hostInitialized = (Boolean) arg1;
        } else if (DEBUG_OPTION.equals(key) && arg1 instanceof Boolean) {
            DebugMode.setEnabled((Boolean) arg1);
        } else if (FORCE_QUIT.equals(key) && (arg1 == null || arg1 instanceof Bundle)) {
            SdkManager.getInstance().releaseArea();
        } else {
            return false;
        }
        return true;
    }
}
