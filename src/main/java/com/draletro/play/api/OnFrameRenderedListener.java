/*
 * Reports a rendered frame's id together with the time its rendering started.
 */
package com.draletro.play.api;


public interface OnFrameRenderedListener {

    void onFrameRendered(long frameId, long startRenderTime);
}
