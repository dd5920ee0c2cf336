package com.galrotor.component.deviceinfo.impl;

import android.content.Context;

/**
 * Stands in for the reader of Vivo's device-id service, another app on Vivo phones that this
 * machine lacks. With no service to reach it answers as an absent service does: no id, "".
 */
public final class VivoOaidImpl extends DefaultOaidImpl {

    public VivoOaidImpl(Context context) {
        super(context, "Vivo");
    }
}
