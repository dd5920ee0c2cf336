/*
 * Fetches the AAID from the selected supplier, caches it in OaidHelper.aaid, saves non-empty
 * values and has OaidHelper's main-thread handler deliver it to the listener.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.os.Message;
import android.text.TextUtils;

import com.galrotor.component.deviceinfo.OnOaidListener;

public class AaidFetchTask implements Runnable {
    public final OnOaidListener listener;

    public AaidFetchTask(OaidHelper helper,
                  OnOaidListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String aaid = OaidHelper.supplier.getAaid();
        OaidHelper.aaid = aaid;
        if (!TextUtils.isEmpty(aaid)) {
            // save
            OaidPrefs.prefs.edit().putString("aaid", aaid).apply();
        }
        // Sent even for an empty AAID; code 1003 makes the handler pass OaidHelper.aaid to this
        // listener.
        OaidHelper.handler.sendMessage(Message.obtain(OaidHelper.handler, 1003, listener));
    }
}
