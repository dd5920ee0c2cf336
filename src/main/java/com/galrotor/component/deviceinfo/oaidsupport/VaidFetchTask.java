/*
 * Fetches the VAID from the selected supplier, caches it in OaidHelper.vaid, saves non-empty
 * values and has OaidHelper's main-thread handler deliver it to the listener.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.os.Message;
import android.text.TextUtils;

import com.galrotor.component.deviceinfo.OnOaidListener;

public class VaidFetchTask implements Runnable {
    public final OnOaidListener listener;

    public VaidFetchTask(OaidHelper helper,
                  OnOaidListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String vaid = OaidHelper.supplier.getVaid();
        OaidHelper.vaid = vaid;
        // Saving needs OaidPrefs.prefs assigned first; an empty VAID skips saving but still
        // notifies with code 1002.
        if (!TextUtils.isEmpty(vaid)) {
            // save
            OaidPrefs.prefs.edit().putString("vaid", vaid).apply();
        }
        OaidHelper.handler.sendMessage(Message.obtain(OaidHelper.handler, 1002, listener));
    }
}
