/*
 * Static switches and protocol-derived labels for the streaming path. The protocol and decode mode
 * are read from DataCenter's stream config on every call, so results follow whatever config is
 * current. getConnectionType and getProtocolLabel accept only protocols 1, 2 and 3 and throw
 * IllegalArgumentException for any other value. The boolean flags are plain static fields written
 * by the setters and read by the is-getters; classAvailable is written only by loadRtcClass.
 */
package com.draletro.adapter.contract;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;

public class RtcConfig {
    /**
     * Read inverted by isEnabled, so the default false means enabled.
     */
    private static boolean disabled;
    private static boolean classAvailable;
    private static boolean logEnabled;
    private static boolean debugFlag;

    public static String getConnectionType() {
        switch (getProtocol()) {
            case 1:
                return "webrtcVideo";
            case 2:
                return "udpTcp";
            case 3:
                return "vrtcLite";
            default:
                throw new IllegalArgumentException("getConnectionType Stream Protocol is wrong.");
        }
    }

    public static void setDisabled(boolean disable) {
        disabled = disable;
    }

    public static int getProtocol() {
        return DataCenter.getInstance().getStreamConfig().getProtocol();
    }

    public static void setVerbose(boolean verbose) {
    }

    /**
     * Uses the same numbering as the connection type: 1 gives WelviLio, 2 COMMON_C and 3 XRTC_LITE.
     */
    public static String getProtocolLabel() {
        int protocol = getProtocol();
        String protocolType;
        switch (protocol) {
            case 2:
                protocolType = "COMMON_C";
                break;
            case 1:
                protocolType = "WelviLio";
                break;
            case 3:
                protocolType = "XRTC_LITE";
                break;
            default:
                throw new IllegalArgumentException("getProtocolLabel Stream Protocol is wrong.");
        }
        return protocolType;
    }

    public static void setDebugFlag(boolean flag) {
        debugFlag = flag;
    }

    /**
     * Protocols other than 1 and 3 give an empty string. For 1 and 3, decode mode 1 gives "Codec"
     * and any other mode gives "EGL"; for example, protocol 3 with decode mode 0 returns "EGL".
     */
    public static String getDecoderType() {
        if (!usesCodec()) {
            return "";
        }
        if (usesEgl()) {
            return "EGL";
        }
        return "Codec";
    }

    public static void setLogEnabled(boolean enable) {
        Log.d("RTCLogEnable", "ENABLE=" + enable);
        logEnabled = enable;
    }

    public static boolean usesEgl() {
        // Any decode mode other than 1 counts as EGL, so modes 0 and 2 both select it.
        return DataCenter.getInstance().getStreamConfig().getDecodeMode() != 1;
    }

    public static boolean usesCodec() {
        // True only for protocols 1 and 3; the second test reads the same protocol value straight
        // from DataCenter.
        return getProtocol() == 1 || DataCenter.getInstance().getStreamConfig().getProtocol() == 3;
    }

    public static boolean isEnabled() {
        return !disabled;
    }

    public static boolean isDebugFlag() {
        return debugFlag;
    }

    public static boolean isClassAvailable() {
        return classAvailable;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Looks up the io.welvilio.Endpoint class by reflection; a missing class is logged and leaves
     * classAvailable false instead of throwing.
     */
    public static void loadRtcClass() {
        Class<?> engine = null;
        try {
            engine = Class.forName("io.welvilio.Endpoint");
        } catch (ClassNotFoundException e) {
            VIULogger.water(9, "RTCConfig", "loadRTCClass Exception: " + VIULogger.toPrintText(e));
        }

        // Recomputed on every call, so a later failed lookup clears an earlier true.
        classAvailable = engine != null;
        // engine is non-null whenever classAvailable is true, so toString is reached only with a
        // loaded class.
        VIULogger.water(9, "RTCConfig", "VRtcEngine.forName: " + (classAvailable ? engine.toString() : null));
    }
}
