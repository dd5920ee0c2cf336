/*
 * Posts status events to the current listener on the main-thread executor. The listener is read
 * when the task runs, not when notifyStatus is called, so if it is cleared in between, nothing is
 * delivered.
 */
package com.telderex.micro.presenter;

import android.os.Bundle;

import com.telderex.sdk.OnStatusListener;

import com.belsaren.tools.AppExecutors2;

public class StatusNotifier {

    public OnStatusListener view;

    public final void notifyStatus(final int status, final int isMobileNet, final boolean isForeground, final Bundle extras) {
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OnStatusListener current = view;
                if (current != null) {
                    current.onStatus(status, isMobileNet, isForeground, extras);
                }
            }
        });
    }

}
