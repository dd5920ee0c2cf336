/*
 * Release callback with code, result name, error-path flag and message.
 */
package com.draletro.play.api;


public interface OnPlayReleasedListener {

    void onReleased(int errcode, int resultName, boolean isErrCallback, String msg);
}
