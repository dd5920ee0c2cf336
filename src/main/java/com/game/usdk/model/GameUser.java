/*
 * Holds the uid and token handed to loginSuccess; Platform fills them from the platform user.
 */
package com.game.usdk.model;

/**
 * The logged-in game user; sent between cloud and local side as JSON.
 */
public class GameUser {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
