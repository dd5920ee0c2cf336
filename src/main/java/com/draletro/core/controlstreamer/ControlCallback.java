/*
 * onScreenRotate has an empty default, so implementers need only supply the three render and end
 * notices.
 */
package com.draletro.core.controlstreamer;

/**
 * Notices of the control stream that PacketParser decodes.
 */
public interface ControlCallback {
    void onControlRenderReady();

    void onControlEndStream();

    void onControlRenderReady2();

    default void onScreenRotate(byte rotate) {
    }
}
