/*
 * Touch surface for a GameFloatWindow that lets the user drag the window, tap it, or release it to
 * dock at a side edge. Moves shift the window by the distance since the previous event, clamped to
 * the screen. On release, a short, nearly still touch counts as a click: the window jumps to the
 * nearer side edge and returnToGame is called. Any other release animates the window to that edge.
 * setWindow must be called before touches arrive, since every branch dereferences window.
 */
package com.telderex.micro.window;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.telderex.micro.floatwindow.GameFloatWindow;
import com.telderex.micro.floatwindow.HideAnimatorListener;
import com.telderex.micro.tools.LogUtil;

public class InterceptView extends View {

    public GameFloatWindow window;

    /**
     * Down position, used only for the click test on release.
     */
    public float downRawX;
    public float downRawY;

    /**
     * Previous event position, so each move applies only the distance since the last event.
     */
    public float lastRawX;
    public float lastRawY;

    public float upRawX;
    public float upRawY;

    public float deltaX;

    public int windowX;
    public int windowY;

    public boolean isClick = false;
    public long downTime;

    public ValueAnimator animator;

    public DisplayMetrics displayMetrics;
    /**
     * Refreshed on configuration change so the clamps and edge targets follow rotation.
     */
    public int touchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downTime = System.currentTimeMillis();

                break;
            case MotionEvent.ACTION_MOVE:
                // The current position is read from window.layoutParams and the step is added to
                // it; lastRawX/Y are updated after moveTo so the next step starts from this event.
                deltaX = event.getRawX() - lastRawX;
                float deltaY = event.getRawY() - lastRawY;
                windowX = (int) (window.layoutParams.x + deltaX);
                windowY = (int) (window.layoutParams.y + deltaY);

                // Keeps the whole view on screen. With widthPixels 1080 and a 100-pixel-wide view,
                // x is held within 0 to 980; y is clamped the same way against heightPixels.
                if (windowX < 0) {
                    windowX = 0;
                } else if (windowX > (displayMetrics.widthPixels - getWidth())) {
                    windowX = (displayMetrics.widthPixels - getWidth());
                }

                if (windowY < 0) {
                    windowY = 0;
                } else if (windowY > (displayMetrics.heightPixels - getHeight())) {
                    windowY = (displayMetrics.heightPixels - getHeight());
                }
                window.moveTo(windowX, windowY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upRawX = event.getRawX();
                upRawY = event.getRawY();
                // A click needs under touchSlop of travel on both axes and under 600 ms. With a
                // slop of 24, moving 10 pixels in 300 ms is a click, while 30 pixels in any time
                // is a drag.
                isClick = Math.abs(upRawX - downRawX) < touchSlop && Math.abs(upRawY - downRawY) < touchSlop
                        && System.currentTimeMillis() - downTime < 600;
                //贴边停靠
                int winX = window.layoutParams.x;
                int winY = window.layoutParams.y;

                int endPosX;
                int endPosY;

                final int height = displayMetrics.heightPixels;
                final int width = displayMetrics.widthPixels;

                // leftDist is the view's centre x (integer division on the width), and rightDist
                // is its distance to the right edge. With width 1080, a view 100 wide and winX
                // 600, the centre is 650 and rightDist 430, so the right edge wins and endPosX is
                // 980.
                float leftDist = winX + getWidth() / 2;
                float rightDist = width - leftDist;
                float topDist = winY + getHeight() / 2;
                float[] arr = {leftDist, rightDist};
                int minIndex = 0;
                float min = arr[minIndex];
                // The strict less-than means a tie keeps index 0, so a view exactly centred docks
                // left.
                for (int i = 1, len = arr.length; i < len; ++i) {
                    if (arr[i] < min) {
                        min = arr[i];
                        minIndex = i;
                    }
                }

                switch (minIndex) {
                    case 0://左
                        endPosX = 0;
                        endPosY = window.layoutParams.y;
                        break;
                    case 1://右
                        endPosX = width - getWidth();
                        endPosY = window.layoutParams.y;
                        break;
                    default:
                        endPosX = 0;
                        endPosY = 0;
                        break;
                }

                // A click skips the animation, snapping to the edge at once before handing control
                // back to the game.
                if (isClick) {
                    window.moveTo(endPosX, endPosY);
                    window.returnToGame();
                } else {
                    // A snap still running is cancelled; its end listener clears the field.
                    if (animator != null) {
                        animator.cancel();
                    }
                    // Only the x animation is built when x differs. Each update keeps the window's
                    // current y, so only the horizontal position changes.
                    if (winX != endPosX) {
                        animator = ObjectAnimator.ofInt(winX, endPosX);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int curX = (Integer) animation.getAnimatedValue();

                                window.moveTo(curX, window.layoutParams.y);
                            }
                        });
                    } else if (winY != endPosY) {
                        animator = ObjectAnimator.ofInt(winY, endPosY);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int curY = (Integer) animation.getAnimatedValue();
                                window.moveTo(window.layoutParams.x, curY);
                            }
                        });
                    }

                    if (animator != null) {
                        // The 300 ms decelerating slide ends at the edge; HideAnimatorListener
                        // receives this view so it can act when the animation finishes.
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.addListener(new HideAnimatorListener(this));
                        animator.setDuration(300).start();
                    }
                }

                break;
        }

        // Returning true for every action keeps this view receiving the MOVE and UP events that
        // follow a DOWN.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics newDM = getResources().getDisplayMetrics();
        LogUtil.d("InterceptView", "onConfigurationChanged： " + newConfig + "\nDisplayMetrics: " +
                newDM);
        displayMetrics = newDM;
        // The touch slop is re-read along with the metrics because both depend on the current
        // configuration.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Removing pending message 1 before resending leaves at most one queued, and nothing is
        // sent while the window is detached.
        window.handler.removeMessages(1);
        if (window.attached) {
            window.handler.sendEmptyMessage(1);
        }
    }

    public void setWindow(GameFloatWindow window) {
        this.window = window;
    }

    public InterceptView(Context context) {
        this(context, null);
    }

    public InterceptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        // Metrics and slop are captured at construction so that touch handling works before any
        // configuration change.
        displayMetrics = context.getResources().getDisplayMetrics();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public InterceptView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

}
