/*
 * A Handler callback that, on message 1, removes each inactive account whose startTime and
 * timeoutSeconds are both set and whose timeout has passed, sending event 3 with its uuid and
 * flowId. It then reposts message 1 five seconds later on manager.handler, so one initial message
 * starts a repeating sweep.
 */
package com.telderex.micro.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

public class TimeoutHandler implements Handler.Callback {
    public final SubAccountManager manager;

    public TimeoutHandler(SubAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            synchronized (manager.accounts) {
                Iterator<SubAccount> it = manager.accounts.iterator();
                while (it.hasNext()) {
                    SubAccount account = it.next();
                    if (!account.active) {
                        if (account.timeoutSeconds > 0 && account.startTime > 0) {
                            // Example: timeoutSeconds 1800 with startTime ten minutes ago gives
                            // 600000 ms elapsed against 1800000 ms, so the account stays.
                            if ((System.currentTimeMillis() - account.startTime) > account.timeoutSeconds * 1000L) {
                                it.remove();
                                Bundle data = new Bundle();
                                data.putString("uuid", account.uuid);
                                data.putString("flowId", account.flowId);
                                // 3: an inactive sub-account was dropped after its session timeout
                                manager.dispatchEvent(3, data);
                            }
                        }
                    }
                }
            }
        }
        // The repost happens whatever msg.what was, not only for 1.
        manager.handler.sendEmptyMessageDelayed(1, 1000 * 5);
        return true;
    }
}
