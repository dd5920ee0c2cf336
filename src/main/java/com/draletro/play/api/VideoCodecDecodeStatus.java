/*
 * Each status carries an int code, 0 for OK and -1 for ERROR, read through getNumber.
 */
package com.draletro.play.api;

/**
 * Result of an app-side decode of one frame.
 */
public enum VideoCodecDecodeStatus {
    OK(0),
    ERROR(-1);

    private final int number;

    VideoCodecDecodeStatus(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
