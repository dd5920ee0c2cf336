/*
 * A dialog that shows only an indeterminate progress bar. It can't be cancelled with the back key,
 * so code must call dismiss to close it.
 */
package com.game.module.libs.views;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Waiting spinner over the game page.
 */
public class ProgressHUD extends Dialog {
    public ProgressHUD(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        setCancelable(false);
    }
}
