/*
 * Runnable that ReportScheduler hands to the main-thread executor when an install is detected. If
 * the scheduler has a listener, it reaches the GamePresenter through that listener and sends the
 * presenter's view a status notification. The notification carries a message and the presenter's
 * game package.
 */
package com.telderex.micro.install;

import android.os.Bundle;

import com.telderex.micro.presenter.GamePresenter;
import com.telderex.micro.presenter.StatusNotifier;

public class InstallSuccessNotifier implements Runnable {

    public InstallSuccessNotifier(ReportScheduler detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        if (detector.listener != null) {
            // The cast assumes the listener is a GamePresenter.InstallHostCallback; any other
            // InstallListener implementation would throw ClassCastException here.
            GamePresenter.InstallHostCallback cb = (GamePresenter.InstallHostCallback) detector.listener;
            GamePresenter presenter = cb.presenter;

            StatusNotifier view = presenter.view;
            // The package comes from the presenter, not from the scheduler's packageName field,
            // which start leaves unset on its already-installed path.
            String pkgName = presenter.getGamePackage();

            int flags = 2584;
            Bundle bundle = new Bundle();
            bundle.putString("message", "检测到安装成功");
            bundle.putString("packageName", pkgName);
            view.notifyStatus(flags, 0, false, bundle);
        }
    }

    public final ReportScheduler detector;
}
