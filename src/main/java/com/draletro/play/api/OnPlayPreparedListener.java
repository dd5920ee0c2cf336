/*
 * No-argument callback; onPrepared carries only the event, no data.
 */
package com.draletro.play.api;


public interface OnPlayPreparedListener {

    void onPrepared();
}
