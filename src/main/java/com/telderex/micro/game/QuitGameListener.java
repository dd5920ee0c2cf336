/*
 * Adds no behaviour of its own; the constructor only passes the fragment to FragmentExitListener.
 */
package com.telderex.micro.game;

import com.telderex.micro.launch.GameFragment;

/**
 * Ends the game and exits with code 100, as FragmentExitListener does.
 */
public class QuitGameListener extends FragmentExitListener {
    public QuitGameListener(GameFragment fragment) {
        super(fragment);
    }
}
