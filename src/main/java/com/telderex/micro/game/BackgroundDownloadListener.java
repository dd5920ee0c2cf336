/*
 * A dialog button handler that sends the game's task to the back instead of ending anything.
 */
package com.telderex.micro.game;

import android.app.Activity;
import android.content.DialogInterface;

import com.telderex.micro.launch.GameFragment;

/**
 * Leaves the game screen for the background; the session keeps downloading.
 */
public class BackgroundDownloadListener implements DialogInterface.OnClickListener {
    public final GameFragment fragment;

    public BackgroundDownloadListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = fragment.getActivity();
        // getActivity is null once the fragment is detached, and then the click does nothing.
        if (activity != null) {
            // true lets the task move back even when this activity is not its root.
            activity.moveTaskToBack(true);
        }
    }
}
