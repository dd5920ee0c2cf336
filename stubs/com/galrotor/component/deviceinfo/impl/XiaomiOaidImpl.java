package com.galrotor.component.deviceinfo.impl;

import android.content.Context;

/**
 * Stands in for the reader of Xiaomi's device-id service, another app on Xiaomi phones that this
 * machine lacks. With no service to reach it answers as an absent service does: no id, "".
 */
public final class XiaomiOaidImpl extends DefaultOaidImpl {

    public XiaomiOaidImpl(Context context) {
        super(context, "Xiaomi");
    }
}
