package com.galrotor.component.deviceinfo.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for the reader of Xiaomi's device-id service, another app on Xiaomi phones that this
 * machine lacks. With no service to reach it answers as an absent service does: no id, "".
 */
public final class XiaomiOaidImpl extends DeviceIdProvider {

    public XiaomiOaidImpl(Context context) {
        super(context, "Xiaomi");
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
