/*
 * The StreamView2 setters only store their arguments in fields; init makes the view focusable, and
 * the scale update's only effect is a layout request.
 */
package com.draletro.adapter.xrtc.base;

import android.content.Context;

import com.draletro.adapter.contract.StreamView2;
import com.draletro.core.input.TouchDispatcher;
import com.draletro.play.binding.video.LPEventHandler;

import io.welvilio.SurfaceViewRenderer;

/**
 * Stream view of the RTC protocol in EGL mode: the engine renders into it, and it scales the
 * video itself, so sizes are only kept.
 */
public class VRTCRenderView extends SurfaceViewRenderer implements StreamView2 {
    private LPEventHandler inputCallbacks;
    private TouchDispatcher touchDispatcher;
    private double desiredAspectRatio;
    private int videoWidth;
    private int videoHeight;

    public VRTCRenderView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Focusable, so the view can take focus and key events.
        setFocusable(true);
    }

    @Override
    public void setInputCallbacks(LPEventHandler handler) {
        inputCallbacks = handler;
    }

    @Override
    public void setTouchEventDispatcher(TouchDispatcher dispatcher) {
        touchDispatcher = dispatcher;
    }

    @Override
    public void setDesiredAspectRatio(double aspectRatio) {
        desiredAspectRatio = aspectRatio;
    }

    @Override
    public void updateScaleType(boolean fullScreen, int width, int height) {
        // Only requests a new measure and layout pass.
        requestLayout();
    }

    @Override
    public void updateWHVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
}
