/*
 * Packages a toast as a Runnable: the constructor stores the context, string resource id and
 * duration, and each run looks up the string and shows a new toast.
 */
package com.telderex.micro.file;

import android.content.Context;
import android.widget.Toast;

public class ToastRunnable implements Runnable {
    public final Context context;
    public final int messageResId;
    public final int duration;

    public ToastRunnable(Context context, int messageResId, int duration) {
        this.context = context;
        this.messageResId = messageResId;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(context, context.getString(messageResId), duration).show();
    }
}
