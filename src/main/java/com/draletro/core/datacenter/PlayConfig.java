/*
 * Collects the settings of one play session: frame rate, quality level, bit rate and orientation
 * enums, the numbers derived from them, network tuning values, and per-session data created in
 * init. setFrameRate keeps fpsSetting in step with frameRate, and setQualityLevel rewrites the
 * resolution from qualityLevel. init re-runs both on the current enums before stamping the start
 * time, the versions, a new AES key and a random session id. As a result, a resolution or fps set
 * directly before init is overwritten. resetDefaults restores the enums but leaves the resolution
 * alone until the next init or setQualityLevel.
 */
package com.draletro.core.datacenter;

import com.draletro.core.common.log.VIULogger;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class PlayConfig {

    public String engineVersion;
    public String sdkVersion;
    public int sessionId;
    public int fpsSetting = 30;
    public int bitrateKbps;
    /**
     * These defaults are portrait-shaped until setQualityLevel runs, and that method always writes
     * the larger value into resolutionWidth.
     */
    public int resolutionWidth = 720;
    public int resolutionHeight = 1280;
    public int screenWidth;
    public int screenHeight;

    public PlayFrameRate frameRate = PlayFrameRate.F30;//30/60/120
    public PlayQualityLevel qualityLevel = PlayQualityLevel.P720;//P720/P1080
    public PlayBitRate bitRate = PlayBitRate.MIDDLE;
    public PlayOrientation orientation = PlayOrientation.LANDSCAPE;
    public boolean fullScreen;
    public int cutoutHeight;
    public float scale;
    /**
     * Null when the AES algorithm is unavailable, and replaced on every init.
     */
    public SecretKey aesKey;
    public StreamConfig streamConfig;
    public int decodeMode;
    public boolean enableStreamHdr=true;
    private long startTimeMillis;
    public float touchScale;
    public float aspectRatio;

    /**
     * Set through setHasCalledSetOrientation and cleared by resetDefaults.
     */
    public boolean hasCalledSetOrientation;

    /**
     * Produces a fresh 128-bit AES key. If no provider offers AES, the stack trace is printed and
     * null is returned.
     */
    private SecretKey generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(128);
            return keyGen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any int can come back, including negative values and zero.
     */
    private int generateRandomId() {
        SecureRandom random = new SecureRandom();
        return random.nextInt();
    }
    /**
     * Computes an integer 16:9 width: 1440 gives 1440 * 16 / 9 = 2560. 480 is special-cased to 848
     * instead of the 853 the formula would give.
     */
    private int calcWidthFromHeight(int height){
        if(height==480){
            return 848;
        }
        return height*16/9;
    }

    public void resetDefaults() {
        // Resolution, bitrateKbps, orientation and the network values are left unchanged.
        frameRate = PlayFrameRate.F30;
        qualityLevel = PlayQualityLevel.P720;
        bitRate = PlayBitRate.MIDDLE;
        this.fpsSetting = 30;
        hasCalledSetOrientation = false;
    }

    public void setBitrateKbps(int bitrateKbps) {
        VIULogger.water(9, "DataCenter", "API-> setBitrateKbps=" + bitrateKbps);
        this.bitrateKbps = bitrateKbps;
    }

    public void setResolution(int width, int height) {
        VIULogger.water(9, "DataCenter", "API-> setResolution=" + width + "x" + height);
        this.resolutionWidth = width;
        this.resolutionHeight = height;
    }

    public void setBitRate(PlayBitRate bitRate) {
        VIULogger.water(9, "DataCenter", "API-> setBitRate=" + bitRate);
        this.bitRate = bitRate;
    }

    public void setFrameRate(PlayFrameRate frameRate) {
        this.frameRate = frameRate;

        // fpsSetting 设置与 frameRate 保持一致
        int fps;
        // F30 and any unlisted constant fall through to 30. A null frameRate throws
        // NullPointerException from the switch, after it has already been stored.
        switch (frameRate) {
            case F60:
                fps = 60;
                break;
            case F120:
                fps = 120;
                break;
            case F30:
            default:
                fps = 30;
        }
        setFpsSetting(fps);
    }

    public void setOrientation(PlayOrientation orientation) {
        VIULogger.water(9, "DataCenter", "API-> setOrientation=" + orientation);
        this.orientation = orientation;
    }

    public void setQualityLevel(PlayQualityLevel qualityLevel) {
        VIULogger.water(9, "DataCenter", "API-> setQualityLevel=" + qualityLevel);
        this.qualityLevel = qualityLevel;
        int height;
        int width;
        // Every branch yields a size wider than it is tall: for example, P480 gives 848x480
        // through calcWidthFromHeight. Unknown levels fall back to 1280x720.
        switch (qualityLevel) {
            case P720:
                height = 720;
                width = 1280;
                break;
            case P480:
                height = 480;
                width=calcWidthFromHeight(height);
                break;
            case P360:
                height = 360;
                width = 640;
                break;
            case P1080:
                height = 1080;
                width = 1920;
                break;
            case P1440:
                height = 1440;
                width = calcWidthFromHeight(height);
                break;
            case P4K:
                height = 2160;
                width = 3840;
                break;
            default:
                height = 720;
                width = 1280;
                break;
        }
        setResolution(width, height);
    }

    public void setEnableStreamHdr(boolean enableStreamHdr) {
        VIULogger.water(9, "DataCenter", "API-> setEnableStreamHdr=" + enableStreamHdr);
        this.enableStreamHdr = enableStreamHdr;
    }

    public int getBitrateKbps() {
        // An explicit nonzero kbps value wins. Otherwise the result is bitRate's position within
        // PlayBitRate, so reordering those constants changes what this returns.
        if ((bitrateKbps != 0)) {
            return bitrateKbps;
        }
        return bitRate.ordinal();
    }

    public void setCutoutHeight(int height) {
        VIULogger.water(8, "DataCenter", "API-> setCutoutHeight="+height);
        this.cutoutHeight = height;
    }

    public void setFullScreen(boolean fullScreen) {
        VIULogger.water(9, "DataCenter", "API-> setFullScreen=" + fullScreen);
        this.fullScreen = fullScreen;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public int maxBufferFrames;
    public int ctrlPort;
    public int audioPort;
    public int mtu;
    public int maxLatencyMs;
    public int reconnectLimit;
    public int pingIntervalMs;

    public void setAudioPort(int port) {
        this.audioPort = port;
    }

    public void setCtrlPort(int port) {
        this.ctrlPort = port;
    }

    public void setMaxBufferFrames(int max) {
        this.maxBufferFrames = max;
    }


    public void setMaxLatencyMs(int ms) {
        this.maxLatencyMs = ms;
    }

    public void setReconnectLimit(int limit) {
        this.reconnectLimit = limit;
    }

    public void setPingIntervalMs(int ms) {
        this.pingIntervalMs = ms;
    }

    public void setHasCalledSetOrientation(boolean hasCalledSetOrientation) {
        VIULogger.water(9, "DataCenter", "API-> setHasCallSetOrientationI=" + hasCalledSetOrientation);
        this.hasCalledSetOrientation = hasCalledSetOrientation;
    }


    public void init() {
        setFrameRate(frameRate);
        setQualityLevel(qualityLevel);

        // startTimeMillis is written only here, so getStartTimeMillis returns 0 before init.
        startTimeMillis = System.currentTimeMillis();
        sdkVersion = "7.1.409.0";
        engineVersion = "3.15.0.164";
        // Each init call replaces aesKey and sessionId, so values read before a second init no
        // longer match.
        aesKey = generateAesKey();
        sessionId = generateRandomId();
    }

    public void setFpsSetting(int fpsSetting) {
        VIULogger.water(9, "DataCenter", "API-> setFpsSetting=" + fpsSetting);
        this.fpsSetting = fpsSetting;
    }
}
