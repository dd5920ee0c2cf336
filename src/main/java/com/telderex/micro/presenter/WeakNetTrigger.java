/*
 * Queued on the main-thread executor by WeakNetDetector; it sends status 2586 with a message and
 * isForeground false to the presenter's view. The detector's listener must be a
 * GamePresenter.WeakNetCallback, or the cast throws.
 */
package com.telderex.micro.presenter;

import android.os.Bundle;

import com.telderex.micro.log.Logger2;

public class WeakNetTrigger implements Runnable {

    public final WeakNetDetector detector;

    public WeakNetTrigger(WeakNetDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        GamePresenter.WeakNetCallback callback = (GamePresenter.WeakNetCallback) detector.listener;
        Logger2.logDebug("CloudMVP_Presenter", "WeakNetDetector onWeakNet");
        StatusNotifier notifier = callback.getPresenter().view;
        Bundle bundle = new Bundle();
        bundle.putString("message", "\u5f53\u524d\u7f51\u7edc\u8f83\u5dee");
        notifier.notifyStatus(2586, 0, false, bundle);
    }

}
