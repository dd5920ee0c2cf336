/*
 * Custom View that draws a grey disc, then redraws it in the finished colour clipped to a lower
 * band whose height follows progress / max, and writes the value with its suffix in white on top.
 * The setters clamp or store the value and call invalidate, so onDraw runs again.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: a filled disc whose finished part rises with the progress, and the
 * percentage text with its suffix in the centre.
 */
public class CircleProgress extends View {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int progress;
    public int max = 100;
    public String suffixText = "%";
    public int finishedColor = Color.rgb(66, 145, 241);
    public int unfinishedColor = Color.rgb(204, 204, 204);

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // The value is clamped to 0..max; with the default max, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public void setFinishedColor(int finishedColor) {
        this.finishedColor = finishedColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the shorter side, so the disc fits inside a view that is not square.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(unfinishedColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        // the finished part is the lower segment of the disc, up to progress / max of its height
        float top = getHeight() / 2f + r - 2 * r * progress / max;
        // save and restore limit the clip to the finished disc, so the text drawn afterwards is
        // not clipped.
        canvas.save();
        canvas.clipRect(0, top, getWidth(), getHeight());
        paint.setColor(finishedColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        // The text size and the r / 6 baseline offset both scale with the radius, which places the
        // text near the vertical centre.
        paint.setTextSize(r / 2);
        canvas.drawText(progress + suffixText, getWidth() / 2f, getHeight() / 2f + r / 6, paint);
    }
}
