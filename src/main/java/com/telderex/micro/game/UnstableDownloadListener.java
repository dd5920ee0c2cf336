/*
 * Adds nothing to its parent; the constructor only passes the fragment on, so the click behaves
 * exactly like BackgroundDownloadListener's.
 */
package com.telderex.micro.game;

import com.telderex.micro.launch.GameFragment;

/**
 * The unstable-network dialog's button: leaves the game screen for the background, as
 * {@link BackgroundDownloadListener} does; the session keeps downloading.
 */
public class UnstableDownloadListener extends BackgroundDownloadListener {

    public UnstableDownloadListener(GameFragment fragment) {
        super(fragment);
    }
}
