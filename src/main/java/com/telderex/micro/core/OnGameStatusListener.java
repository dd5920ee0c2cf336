/*
 * A single-method host callback that takes a status code and a Bundle of extras.
 */
package com.telderex.micro.core;

import android.os.Bundle;

/**
 * Host listener for game statuses of the micro app.
 */
public interface OnGameStatusListener {
    void onGameStatus(int code, Bundle extras);
}
