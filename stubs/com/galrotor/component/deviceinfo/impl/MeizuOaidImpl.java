package com.galrotor.component.deviceinfo.impl;

import android.content.Context;

/**
 * Stands in for the reader of Meizu's device-id service, another app on Meizu phones that this
 * machine lacks. With no service to reach it answers as an absent service does: no id, "".
 */
public final class MeizuOaidImpl extends DefaultOaidImpl {

    public MeizuOaidImpl(Context context) {
        super(context, "Meizu");
    }
}
