/*
 * A dialog button handler that reaches the presenter through the fragment, casts it to
 * GamePresenter and calls setActiveState on its sdk. The dialog and which arguments are not used.
 */
package com.telderex.micro.game;

import android.content.DialogInterface;

import com.telderex.micro.launch.GameFragment;

/**
 * Tells the session the player is back, so the idle timer starts again.
 */
public class IdleContinueListener implements DialogInterface.OnClickListener {
    public final GameFragment fragment;

    public IdleContinueListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((GamePresenter) fragment.presenter).sdk.setActiveState();
    }
}
