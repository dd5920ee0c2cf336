/*
 * Dialog click handler that finishes the game fragment and then exits the app with code 100,
 * whichever button was pressed.
 */
package com.telderex.micro.game;

import android.content.DialogInterface;

import com.telderex.micro.app.AppContext;
import com.telderex.micro.launch.GameFragment;

public class FragmentExitListener implements DialogInterface.OnClickListener {
    public final GameFragment fragment;

    public FragmentExitListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GameFragment.finishGame(fragment);
        AppContext.exitWithCode(100);
    }
}
