/*
 * Contract for the stream's view: callers give it input handlers, an aspect ratio and size
 * information, and each implementation decides how to act on them.
 */
package com.draletro.adapter.contract;

import com.draletro.core.input.TouchDispatcher;
import com.draletro.play.binding.video.LPEventHandler;

/**
 * A SurfaceView that shows the stream: input hooks, aspect ratio and scale type.
 */
public interface StreamView2 {
    void init();

    void setInputCallbacks(LPEventHandler handler);

    void setTouchEventDispatcher(TouchDispatcher dispatcher);

    void setDesiredAspectRatio(double aspectRatio);

    void updateScaleType(boolean fullScreen, int width, int height);

    /**
     * The decoded video's pixel size, given apart from the desired aspect ratio.
     */
    void updateWHVideoSize(int width, int height);
}
