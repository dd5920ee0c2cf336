/*
 * Single callback delivering vibration data as one string per call.
 */
package com.draletro.play.api;


public interface OnVibrateDataListener {

    void onVibrateData(String vibrateData);
}
