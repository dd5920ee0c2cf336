/*
 * Lazily created singleton that sends the given text through the system share chooser.
 */
package com.game.usdk.plugin.share;

import android.content.Context;
import android.content.Intent;

/**
 * Shares what the H5 game hands over (text or a link) through the system share sheet.
 */
public class ShareCore {
    private static ShareCore instance;

    public static synchronized ShareCore instance() {
        if (instance == null) {
            instance = new ShareCore();
        }
        return instance;
    }

    public void shareFromJS(Context context, String content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content);
        // A null title lets the system choose the chooser's heading.
        Intent chooser = Intent.createChooser(send, null);
        // NEW_TASK lets startActivity succeed when context is not an Activity, such as an
        // application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
