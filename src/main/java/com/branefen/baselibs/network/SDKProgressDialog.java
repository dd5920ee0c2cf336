/*
 * A ProgressDialog under its own type that adds nothing beyond its constructor.
 */
package com.branefen.baselibs.network;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Waiting dialog shown during SDK requests.
 */
public class SDKProgressDialog extends ProgressDialog {
    public SDKProgressDialog(Context context) {
        super(context);
    }
}
