/*
 * Singleton holding the current input mode: switchToGame sets the game flag and scene type,
 * switchToTouch clears the flag, and release clears the flag and drops the float layer.
 */
package com.draletro.play.binding.input;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Input scene chosen by the cloud (touch or a game scene) and the float layer that in-game
 * input views attach to.
 */
public class InputDispatcher {
    private static final InputDispatcher instance = new InputDispatcher();
    private RelativeLayout floatView;
    private boolean gameScene;
    private byte gameSceneType;

    public static InputDispatcher getInstance() {
        return instance;
    }

    public void attachFloatView(Context context, RelativeLayout floatView) {
        this.floatView = floatView;
    }

    public void switchToTouch() {
        gameScene = false;
    }

    public void switchToGame(byte sceneType) {
        gameScene = true;
        // The scene type survives switchToTouch and release, so it keeps the last game scene until
        // the next switchToGame.
        gameSceneType = sceneType;
    }

    public void release() {
        floatView = null;
        gameScene = false;
    }
}
