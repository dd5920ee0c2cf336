/*
 * Reports plugin init: success, or failure with an error code and message.
 */
package com.game.usdk.listener;

public interface GameUInitListener {
    void initSuccess();

    void initFail(int code, String msg);
}
