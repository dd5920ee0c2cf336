/*
 * Reports logout results; GameUSDK also stores one of these as the switch-account listener.
 */
package com.game.usdk.listener;

public interface GameULogoutListener {
    void logoutSuccess();

    void logoutFail(int code, String msg);
}
