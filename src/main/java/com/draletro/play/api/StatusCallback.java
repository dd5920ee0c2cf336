/*
 * Single-method callback that receives a status as a string.
 */
package com.draletro.play.api;

public interface StatusCallback {

    void onStatusChanged(String s);
}
