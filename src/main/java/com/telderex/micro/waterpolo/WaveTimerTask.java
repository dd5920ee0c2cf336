/*
 * A timer task that advances a WaterPoloView's wave phase and redraws it. With a diameter of 100,
 * phase runs from 0 to 100, then 101 resets it to 0.
 */
package com.telderex.micro.waterpolo;

import com.telderex.micro.view.WaterPoloView;

import java.util.TimerTask;

public class WaveTimerTask extends TimerTask {

    public final WaterPoloView view;

    public WaveTimerTask(WaterPoloView view) {
        this.view = view;
    }

    @Override
    public void run() {
        /*
         * 每次增加一个移动增量，超过直径时归零，然后重绘
         */
        view.phase += 1f;
        if (view.phase > view.diameter) {
            view.phase = 0f;
        }

        // postInvalidate is used because the TimerTask runs on the timer thread, not the UI
        // thread.
        view.postInvalidate();
    }
}
