/*
 * Status callback with a status, two values, a report code and a message.
 */
package com.draletro.play.api;


public interface OnPlayStatusListener {

    void onStatus(int status, int value1, int value2, int reportCode, String message);
}
