/*
 * Singleton that must get init before vibrate does anything: until then vibrator is null and
 * vibrate returns without effect. The user flag and the game flag both start true and are set
 * independently.
 */
package com.draletro.play.binding.input;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the device for game rumble when both the user and the game allow it.
 */
public class VibrationHelper {
    private static final VibrationHelper instance = new VibrationHelper();
    private Vibrator vibrator;
    private boolean vibrate = true;
    private boolean gameVibrate = true;

    public static VibrationHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setVibrate(boolean open) {
        vibrate = open;
    }

    public void setGameVibrate(boolean open) {
        gameVibrate = open;
    }

    public boolean isGameVibrateOpen() {
        return gameVibrate;
    }

    public void vibrate(long ms) {
        if (vibrator != null && vibrate && gameVibrate) {
            vibrator.vibrate(ms);
        }
    }
}
