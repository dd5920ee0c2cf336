/*
 * Wraps AlertDialog.Builder with setters that return this for chaining; show() builds and displays
 * the dialog.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The SDK's two-button notice dialog.
 */
public class SQAlertDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public SQAlertDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    /**
     * Each setter only changes the builder, so nothing appears until show(). setOnCancelListener
     * returns void, so it has to end a chain.
     */
    public SQAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public SQAlertDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public SQAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public SQAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
    }

    /**
     * Every call creates a new dialog from the same builder and replaces the stored reference
     * without dismissing an earlier dialog.
     */
    public void show() {
        dialog = builder.create();
        dialog.show();
    }
}
