/*
 * Surface for the decoded stream, sized by onMeasure. updateWHVideoSize turns the video's pixel
 * size into a width-to-height ratio, and setDesiredAspectRatio stores that ratio and asks for a
 * new layout. updateScaleType switches full-screen mode, in which the view takes the space it is
 * given.
 */
package com.draletro.play.ui;

import android.content.Context;
import android.view.SurfaceView;

import com.draletro.adapter.contract.StreamView2;
import com.draletro.core.input.TouchDispatcher;
import com.draletro.play.binding.video.LPEventHandler;

/**
 * SurfaceView the decoded stream is drawn on. Outside full-screen mode it keeps the desired
 * aspect ratio (width / height) inside the space it is given.
 */
public class StreamView extends SurfaceView implements StreamView2 {
    private double desiredAspectRatio;
    private boolean fullScreen;
    private LPEventHandler inputCallbacks;
    private TouchDispatcher touchDispatcher;

    public StreamView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Focusable in touch mode as well, so the view can hold focus and take key events while
        // the user is touching the screen.
        setFocusable(true);
        setFocusableInTouchMode(true);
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
        requestLayout();
    }

    @Override
    public void updateScaleType(boolean fullScreen, int width, int height) {
        this.fullScreen = fullScreen;
        requestLayout();
    }

    @Override
    public void updateWHVideoSize(int width, int height) {
        // Zero or negative sizes are ignored, so the last valid ratio stays; 1280x720 gives about
        // 1.78.
        if (width > 0 && height > 0) {
            setDesiredAspectRatio((double) width / height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the default measure in full-screen mode, or when the ratio is zero, negative, NaN
        // (which the negated test catches) or infinite.
        if (fullScreen || !(desiredAspectRatio > 0) || Double.isInfinite(desiredAspectRatio)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Shrinks whichever side is too long. Given 2400x1080 at 16:9, 2400 exceeds 1920, so the
        // width becomes 1920; given 1920x1200, the height becomes 1080.
        if (width > height * desiredAspectRatio) {
            width = (int) (height * desiredAspectRatio);
        } else {
            height = (int) (width / desiredAspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}
