package com.galrotor.component.deviceinfo.impl;

import android.content.Context;

/**
 * Stands in for the reader of Nubia's device-id service, another app on Nubia phones that this
 * machine lacks. With no service to reach it answers as an absent service does: no id, "".
 */
public final class NubiaOaidImpl extends DefaultOaidImpl {

    public NubiaOaidImpl(Context context) {
        super(context, "Nubia");
    }
}
