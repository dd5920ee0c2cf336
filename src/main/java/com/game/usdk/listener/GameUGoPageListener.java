/*
 * Reports a feature or page call: success with a code, or failure with a code and message.
 */
package com.game.usdk.listener;

public interface GameUGoPageListener {
    void performSuccess(int code);

    void performFail(int code, String msg);
}
