/*
 * Extended status callback carrying a type, a code and a message.
 */
package com.draletro.play.api;


public interface OnPlayStatusExListener {

    void onStatusEx(int type, int code, String message);
}
