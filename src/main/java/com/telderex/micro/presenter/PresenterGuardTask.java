/*
 * Runnable that calls getClass on presenter.model, which throws NullPointerException when model is
 * null.
 */
package com.telderex.micro.presenter;

public class PresenterGuardTask implements Runnable {
    public final GamePresenter presenter;

    public PresenterGuardTask(GamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        GameView m = presenter.model;
        m.getClass();
    }
}
