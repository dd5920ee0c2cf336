/*
 * Failure-only callback; GamepadManager's control pad methods call onFailed with a message.
 */
package com.draletro.play.api;


public interface OnControlVPadCallBack {

    void onFailed(String msg);
}
