/*
 * A dialog button handler that casts the fragment's presenter to GamePresenter and calls
 * restartGame on its sdk, without obtaining a new session.
 */
package com.telderex.micro.game;

import android.content.DialogInterface;

import com.telderex.micro.launch.GameFragment;

/**
 * Restarts the cloud game in the running session.
 */
public class RestartGameListener implements DialogInterface.OnClickListener {
    public final GameFragment fragment;

    public RestartGameListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((GamePresenter) fragment.presenter).sdk.restartGame();
    }
}
