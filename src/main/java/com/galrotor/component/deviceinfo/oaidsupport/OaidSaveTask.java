package com.galrotor.component.deviceinfo.oaidsupport;

import android.os.Message;
import android.text.TextUtils;

import com.galrotor.component.deviceinfo.OnOaidListener;

/**
 * Fetches the OAID off the caller's thread and persists it; the listener is notified when the
 * value differs from previousOaid, or when there is no previousOaid.
 */
public class OaidSaveTask implements Runnable {
    public final OnOaidListener listener;
    public final String previousOaid;

    /**
     * The helper argument is unused; all state is static on OaidHelper.
     */
    public OaidSaveTask(OaidHelper helper,
                 String previousOaid,
                 OnOaidListener listener) {
        this.previousOaid = previousOaid;
        this.listener = listener;
    }

    @Override
    public void run() {
        String oaid = OaidHelper.supplier.getOaid();
        // The static field is updated even when the value is unchanged or empty.
        OaidHelper.oaid = oaid;
        if (previousOaid != null && TextUtils.equals(oaid, previousOaid)) {
            // equals, ignore
            return;
        }
        // Empty results are not saved, but the listener is still notified with "" when the
        // previous value was non-empty.
        if (!TextUtils.isEmpty(oaid)) {
            // save
            OaidPrefs.prefs.edit().putString("oaid", oaid).apply();
        }
        OaidHelper.handler.sendMessage(Message.obtain(OaidHelper.handler, 1001, listener));
    }
}
