/*
 * Read-only holder of integer stream settings; each getter returns its field as stored, and an
 * unset field reads as 0.
 */
package com.telderex.entity;

/**
 * Stream settings of the cloud config; field names are the JSON keys.
 */
public class StreamParams {
    private int orientation;
    private int resolution;
    private int FPS;
    private int videoLevel;
    private int AVC;
    private int stream;
    private int cutout;

    public int getOrientation() {
        return orientation;
    }

    public int getResolution() {
        return resolution;
    }

    public int getFPS() {
        return FPS;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public int getAVC() {
        return AVC;
    }

    public int getStream() {
        return stream;
    }

    public int getCutout() {
        return cutout;
    }
}
