/*
 * Consumes touch and generic-motion events only while a touch dispatcher is set and enabled. With
 * none set, or a disabled one, it returns false, so the view handles the event as usual.
 */
package com.draletro.play.binding.video;

import android.view.MotionEvent;
import android.view.View;

import com.draletro.core.input.TouchDispatcher;

/**
 * Touch and generic-motion handler of the stream view. Events are taken only while the touch
 * dispatcher is enabled.
 */
public class LPEventHandler implements View.OnGenericMotionListener, View.OnTouchListener {
    private TouchDispatcher touchDispatcher;

    public void setTouchDispatcher(TouchDispatcher dispatcher) {
        this.touchDispatcher = dispatcher;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        return touchDispatcher != null && touchDispatcher.isEnabled();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return touchDispatcher != null && touchDispatcher.isEnabled();
    }
}
