/*
 * A dismiss handler whose only input is the forceFinish flag fixed at construction.
 */
package com.telderex.micro.game;

import android.content.DialogInterface;

import com.telderex.micro.launch.GameFragment;

/**
 * When the storage alert closes, the game ends if the download cannot go on.
 */
public class StorageAlertListener implements DialogInterface.OnDismissListener {
    public final GameFragment fragment;
    public final boolean forceFinish;

    public StorageAlertListener(GameFragment fragment, boolean forceFinish) {
        this.fragment = fragment;
        this.forceFinish = forceFinish;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether by button, back or an outside tap. With forceFinish
        // false the alert just closes and the game goes on.
        if (forceFinish) {
            GameFragment.finishGame(fragment);
        }
    }
}
