/*
 * Toggles SDK debug logging from a broadcast: the open-log action turns it on, the close-log
 * action turns it off, and any other action returns early without calling MicroManager.
 */
package com.telderex.micro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telderex.micro.core.MicroManager;

public class YiKeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("YiKeBroadcastReceiver", "onReceive : " + action);

        boolean debugEnable = false;

        if (TextUtils.equals("yike.intent.action.open.log", action)) {
            debugEnable = true;
        } else if (TextUtils.equals("yike.intent.action.close.log", action)) {
            debugEnable = false;
        } else {
            return;
        }

        MicroManager.setDebugEnable(debugEnable);
    }
}
