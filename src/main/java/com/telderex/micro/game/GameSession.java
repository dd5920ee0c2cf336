/*
 * A lazily created static YiKe that stays cached until clear or end drops it.
 */
package com.telderex.micro.game;

import android.content.Context;

import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeManager;

/**
 * The one YiKe session of the process, shared by the game screen and the small window.
 */
public class GameSession {
    public static YiKe instance;

    /**
     * Synchronized so concurrent first calls create only one instance. The context is used only
     * for that first creation.
     */
    public static synchronized YiKe obtain(Context context) {
        if (instance == null) {
            instance = YiKeManager.createYiKeInstance(context);
        }
        return instance;
    }

    /**
     * Forgets the session, so the next obtain makes a new one.
     */
    public static synchronized void clear() {
        // Only drops the reference; anyone still holding the old YiKe keeps it.
        instance = null;
    }

    /**
     * The game ends: its session is not handed on.
     */
    public static void end() {
        clear();
    }
}
