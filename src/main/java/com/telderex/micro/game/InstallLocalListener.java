/*
 * A dialog button handler that switches from the cloud game to the installed package.
 */
package com.telderex.micro.game;

import android.content.DialogInterface;

import com.telderex.micro.launch.GameFragment;

/**
 * Opens the installed game and ends the cloud one.
 */
public class InstallLocalListener implements DialogInterface.OnClickListener {
    public final GameFragment fragment;
    public final String packageName;

    public InstallLocalListener(GameFragment fragment, String packageName) {
        this.fragment = fragment;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The local app is launched before the game is finished, so the fragment's activity is
        // still there to start it.
        GameFragment.launchApp(fragment.getActivity(), packageName);
        GameFragment.finishGame(fragment);
    }
}
