/*
 * Holds the platform uid and token that loginVerifyToken checks; both start as null.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * The account a platform login returned, before the GameU token check.
 */
public class GameUPlatformUser {
    private String puid;
    /**
     * Must be non-empty for Platform.loginVerifyToken to report success.
     */
    private String ptoken;

    public GameUPlatformUser(Context context) {
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }
}
