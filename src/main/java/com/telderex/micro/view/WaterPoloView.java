/*
 * Draws a circular water gauge: two sine waves clipped to a circle and filled from each wave
 * downward, with an optional backing circle and a centred percentage label. The constructor runs
 * init for defaults, then loadAttributes to override them from XML, then startAutoMove, which
 * schedules a WaveTimerTask on a Timer only when isAutoMove is true. onMeasure forces a square of
 * the smaller side and derives radius and text size from it. setProgress turns a 0–100 value into
 * a pixel water level using that diameter and posts a redraw.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.telderex.micro.R;
import com.telderex.micro.waterpolo.WaveTimerTask;

import java.util.Timer;

public class WaterPoloView extends View {

    public Paint paint;
    public Path path;

    public int diameter;
    public float radius;
    public float progress;

    // wave phase
    public float phase;
    // water level in pixels
    public int offset = 0;
    // timer driving the wave animation
    public Timer timer;

    public int waterColor;
    public int circleBackgroundColor;
    public boolean showProgress;
    public int progressTextColor;
    public float progressTextSize;
    public Paint.FontMetrics fontMetrics;
    public boolean showCircle;
    public boolean autoMove;

    public WaterPoloView(Context context) {
        this(context, null);
    }

    public WaterPoloView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterPoloView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
        // Order matters: each attribute falls back to the default set in init, and startAutoMove
        // reads the autoMove flag loaded here.
        loadAttributes(context, attrs);
        startAutoMove();
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaterPoloView);
        waterColor = ta.getColor(R.styleable.WaterPoloView_waterColor, waterColor);
        circleBackgroundColor = ta.getColor(R.styleable.WaterPoloView_circleBackgroundColor, circleBackgroundColor);
        showProgress = ta.getBoolean(R.styleable.WaterPoloView_showProgress, false);
        progressTextColor = ta.getColor(R.styleable.WaterPoloView_progressTextColor, progressTextColor);
        progressTextSize = ta.getDimension(R.styleable.WaterPoloView_progressTextSize, progressTextSize);
        showCircle = ta.getBoolean(R.styleable.WaterPoloView_showCircle, false);
        autoMove = ta.getBoolean(R.styleable.WaterPoloView_isAutoMove, false);
        ta.recycle();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextAlign(Paint.Align.CENTER);

        path = new Path();

        waterColor = Color.parseColor("#804198DD");
        circleBackgroundColor = Color.parseColor("#80FFFFFF");
        progressTextColor = Color.BLACK;
        fontMetrics = new Paint.FontMetrics();
    }

    public final void startAutoMove() {
        if (autoMove) {
            if (timer == null) {
                timer = new Timer();
            }
            // The first run comes after 500 ms and then once a second; each call schedules another
            // task on the same timer.
            timer.schedule(new WaveTimerTask(this), 500, 1000);
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Determine control diameter
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For a 400×300 measure spec, the diameter is 300 and the radius 150.
        diameter = Math.min(width, height);
        radius = diameter / 2f;
        // automatically adjust the text size
        setTextSize(progressTextSize);
        // The font metrics are refreshed after the text size changes, so onDraw centres the label
        // with current values.
        paint.getFontMetrics(fontMetrics);

        setMeasuredDimension(diameter, diameter);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showCircle) {
            paint.setColor(circleBackgroundColor);
            canvas.drawCircle(radius, radius, radius, paint);
        }

        canvas.save();

        // One sine period spans the whole diameter; for a diameter of 300, rad is about 0.0209
        // radians per pixel.
        float rad = (float) (2 * Math.PI / diameter);
        // Draw sine water

        path.reset();

        paint.setColor(waterColor);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            canvas.clipPath(path);
        }
        path.addCircle(diameter / 2f, diameter / 2f, radius, Path.Direction.CCW);
        // Region.Op.REPLACE is not supported from API 28 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(path);
        } else {
            // On older APIs REPLACE swaps the earlier clip to the empty path for the circle,
            // instead of intersecting with it.
            canvas.clipPath(path, Region.Op.REPLACE);
        }
        // This moves the origin to y = diameter, the bottom edge, so negative y runs upward and
        // subtracting offset raises the waterline by that many pixels.
        canvas.translate(0, diameter / 2f + radius);

        for (int x = 0; x < diameter; x++) {
            // Each column is drawn from a crest that moves up to 10 px around the waterline down
            // to the bottom; with diameter 300 and offset 150, y1 stays between -160 and -140.
            float y1 = (float) (10 * Math.sin(rad * x + phase) - offset);
            canvas.drawLine(x, y1, x, diameter, paint);
        }

        for (int x = 0; x < diameter; x++) {
            // The second wave has a 15 px amplitude and a phase shifted by 10 radians, and it is
            // painted over the first, so the area under both is drawn twice.
            float y2 = (float) (15 * Math.sin(rad * x + phase + 10) - offset);
            canvas.drawLine(x, y2, x, diameter, paint);
        }
        canvas.restore();
        if (showProgress) {
            // Draw progress
            paint.setColor(progressTextColor);
            // ascent is negative, so this is half the signed glyph height; with ascent -28 and
            // descent 7 it gives -10.5, putting the baseline at radius + 10.5 to centre the text.
            float textHeight = (fontMetrics.ascent + fontMetrics.descent) / 2f;
            canvas.drawText(progress + "%", radius, radius - textHeight, paint);
        }
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        this.progress = progress;
        // With progress 25 and a diameter of 300, offset is 75 px; before the first measure the
        // diameter is 0, so offset stays 0.
        offset = (int) (this.progress / 100f * diameter);
        // may be called off the UI thread
        postInvalidate();
    }

    public void setTextSize(float size) {
        // A size of 0 means no attribute was set; the size is also capped at half the radius, so a
        // radius of 150 allows at most 75.
        if (size == 0 || size > radius / 2) {
            size = radius / 2;
        }
        paint.setTextSize(size);
    }
}
