/*
 * Lazily created singleton holding at most one ShareCallback; setting it again replaces the
 * previous handler, and null clears it.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;

/**
 * Holds the game's share handler for share requests from SDK pages.
 */
public class ShareManager {
    private static ShareManager instance;
    private ShareCallback shareCallback;

    /**
     * Receives the context and the text to share.
     */
    public interface ShareCallback {
        void onShare(Context context, String content);
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }
}
