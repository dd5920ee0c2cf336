package com.galrotor.component.deviceinfo.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for the reader of Nubia's device-id service, another app on Nubia phones that this
 * machine lacks. With no service to reach it answers as an absent service does: no id, "".
 */
public final class NubiaOaidImpl extends DeviceIdProvider {

    public NubiaOaidImpl(Context context) {
        super(context, "Nubia");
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
