/*
 * Runnable that calls getClass on presenter.model, throwing NullPointerException when model is
 * null.
 */
package com.telderex.micro.presenter;

public class PresenterCheckTask implements Runnable {
    public final GamePresenter presenter;

    public PresenterCheckTask(GamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        GameView m = presenter.model;
        m.getClass();
    }
}
