package com.galrotor.component.deviceinfo.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * For makers with no known id service: there is nothing to bind, so the OAID is "".
 */
public final class DefaultOaidImpl extends DeviceIdProvider {

    public DefaultOaidImpl(Context context) {
        super(context, "Default");
    }

    @Override
    public String readOaid(IBinder service) {
        return "";
    }

    @Override
    public Intent createServiceIntent() {
        return null;
    }
}
