/*
 * Fallback supplier that delegates to OAIDManager instead of reflection; it sets no reflective
 * handles, so the inherited getVaid and getAaid return empty strings.
 */
package com.galrotor.component.deviceinfo.oaidsupport;

import android.content.Context;

import com.galrotor.component.deviceinfo.oaid.sq.OAIDManager;

public class DefaultOaidSupplier extends OaidSupplier{

    @Override
    public int init(Context context, String cert) {
        OAIDManager.init(context);
        return 0;
    }

    @Override
    public String getOaid() {
        return OAIDManager.getOAID();
    }

    @Override
    public boolean isSupported() {
        return OAIDManager.isSupported();
    }
}
