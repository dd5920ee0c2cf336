/*
 * Fills a rounded rectangle in the theme colour from the left edge, with a width that is offset
 * percent of the view's width. setOffset stores the value and invalidates the view, and onDraw
 * rebuilds the rectangle from the current size on each pass.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telderex.micro.R;

public class MaskView extends View {

    public Paint paint;
    public float offset = 0;
    public int radius;
    public RectF rect = new RectF();

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.micro_theme_primary_color));
        paint.setStyle(Paint.Style.FILL);

        // The corner radius is read once, in pixels, and used for both corner axes.
        radius = getResources().getDimensionPixelSize(R.dimen.float_button_bg_radius);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A view 300 px wide with offset 40 fills from x 0 to x 120 at full height.
        rect.set(0f, 0f, (getWidth() * offset / 100.0f), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    // [0, 100]
    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }
}
