/*
 * Themed dialog showing the lp_dialog_upload layout; ImageUploadTask shows it while a picked image
 * uploads.
 */
package com.draletro.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.telderex.micro.R;

public class UploadDialog extends Dialog {

    public UploadDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupLayout();
    }

    public final void setupLayout() {
        setContentView(R.layout.lp_dialog_upload);
    }
}
