/*
 * Adds the builder's view to the activity's content FrameLayout on first show and fades it in.
 * Touch events decide whether it moves or counts as a tap. builder holds all settings, and the
 * public fields keep the touch state between events: the down point, the starting translation and
 * whether the slop was passed. dismiss detaches the view, so the next show places it again from
 * the builder.
 */
package com.telderex.micro.floatmenu;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Floating button in the activity's content frame: it fades in, can be dragged, and a tap calls
 * the builder's click listener.
 */
public class FloatMenuImpl implements FloatMenu, View.OnTouchListener {
    public final FloatMenuBuilder builder;
    public boolean shown;
    public float downX, downY, startX, startY;
    public boolean dragging;

    public FloatMenuImpl(FloatMenuBuilder builder) {
        this.builder = builder;
        // Registered only once, here, so replacing builder.view later leaves the new view without
        // drag or tap handling.
        builder.view.setOnTouchListener(this);
    }

    @Override
    public void show() {
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        // Only a detached view is added, so repeated show calls keep the current place and just
        // replay the fade.
        if (builder.view.getParent() == null) {
            // Values 2 and 3 go to the bottom and odd values to the end side. For example, 3 gives
            // BOTTOM | END and 0 gives TOP | START.
            int gravity = (builder.position >= 2 ? Gravity.BOTTOM : Gravity.TOP)
                    | (builder.position % 2 == 1 ? Gravity.END : Gravity.START);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(builder.fabWidth, builder.fabHeight, gravity);
            params.rightMargin = builder.marginRight;
            params.bottomMargin = builder.marginBottom;
            // Offsets are applied as translation, which dragging also changes, so a drag starts
            // from the offset position.
            builder.view.setTranslationX(builder.offsetX);
            builder.view.setTranslationY(builder.offsetY);
            content.addView(builder.view, params);
        }
        builder.view.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 so every show fades in from transparent, even when the view is
        // already visible.
        builder.view.setAlpha(0f);
        builder.view.animate().alpha(1f).setDuration(builder.animDuration).setInterpolator(builder.interpolator).start();
        shown = true;
    }

    @Override
    public void dismiss() {
        // Removing instead of hiding means the next show re-adds the view with fresh params and
        // resets its translation to the builder's offsets, so the dragged position is lost.
        ViewGroup parent = (ViewGroup) builder.view.getParent();
        if (parent != null) {
            parent.removeView(builder.view);
        }
        shown = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay steady while the view moves under the finger, unlike
                // view-local ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = v.getTranslationX();
                startY = v.getTranslationY();
                dragging = false;
                // Returning true claims the gesture, so the MOVE and UP events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Once past the slop, the drag continues even back inside it. For example, with a
                // slop of 16, dx 20 starts dragging and a later dx of 5 still moves the view.
                if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                    // The move is measured from the translation at DOWN, not added on each event,
                    // so errors do not build up.
                    v.setTranslationX(startX + dx);
                    v.setTranslationY(startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a DOWN-to-UP sequence that never passed the slop. The listener is
                // called directly, because this handler consumes the events the view would use for
                // its own click.
                if (!dragging && builder.fabClickListener != null) {
                    builder.fabClickListener.onClick(v);
                }
                return true;
            default:
                // CANCEL and other actions are not consumed, and dragging keeps its value until
                // the next DOWN.
                return false;
        }
    }
}
