/*
 * Receives the notice that the exit flow has finished.
 */
package com.game.usdk.listener;

public interface GameUExitListener {
    void exitSuccess();
}
