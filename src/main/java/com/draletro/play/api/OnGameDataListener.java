/*
 * Single callback delivering one block of game data as raw bytes.
 */
package com.draletro.play.api;


public interface OnGameDataListener {

    void onGameData(byte[] data);
}
