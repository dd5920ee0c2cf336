/*
 * Single-method callback that receives a status code, a report code, the exit flag and a Bundle of
 * extras.
 */
package com.telderex.sdk;

import android.os.Bundle;

/**
 * Host listener for game statuses; exit is true when the status ends the session.
 */
public interface OnStatusListener {
    void onStatus(int code, int reportCode, boolean exit, Bundle extras);
}
