package com.galrotor.component.deviceinfo.impl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for the reader of Meizu's device-id service, another app on Meizu phones that this
 * machine lacks. With no service to reach it answers as an absent service does: no id, "".
 */
public final class MeizuOaidImpl extends DeviceIdProvider {

    public MeizuOaidImpl(Context context) {
        super(context, "Meizu");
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
