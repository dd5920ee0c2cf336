/*
 * Single callback delivering gamepad data as one string per call.
 */
package com.draletro.play.api;


public interface OnGamePadDataListener {

    void onGamePadData(String gamePadData);
}
