/*
 * Single-method callback taking one long tag on each onCaton call.
 */
package com.draletro.play.api;


public interface OnCatonListener {

    void onCaton(long tag);
}
