/*
 * If the presenter's activity is still available, marks the version as shown and initializes the
 * SDK; otherwise it does nothing.
 */
package com.telderex.micro.game;

import android.app.Activity;

import com.telderex.micro.tools.ActivityUtils;

public class PresenterShowRunnable implements Runnable {
    public final GamePresenter presenter;

    public PresenterShowRunnable(GamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (ActivityUtils.isActivityAvailable((Activity) presenter.context)) {
            GamePresenter.setShowVersion(presenter, true);
            presenter.initSdk();
        }
    }
}
