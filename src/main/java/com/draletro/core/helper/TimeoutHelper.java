/*
 * Starts and stops one shared timeout under TimeoutType.CHECK_TAG through TimeoutManager; both
 * methods use the same tag, so cancelTimeout stops what startTimeout began.
 */
package com.draletro.core.helper;

import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.common.timeout.TimeoutType;
import com.draletro.core.datacenter.DataCenter;

public class TimeoutHelper {
    public TimeoutHelper() {
    }

    public static void cancelTimeout() {
        TimeoutManager.getInstance().stopTimeout(TimeoutType.CHECK_TAG);
    }

    public static void startTimeout() {
        TimeoutManager.getInstance().startTimeout(TimeoutType.CHECK_TAG, TimeoutType.CHECK_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTimeout(String tag, long curTimeoutInterval) {
                // The callback ignores its tag and interval and only sets the runtime timeout
                // state to 1.
                DataCenter.getInstance().getRuntimeInfo().setTimeoutState(1);
            }
        });
    }
}
