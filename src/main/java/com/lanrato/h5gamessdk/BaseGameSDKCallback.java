/*
 * Outcome of an SDK call: a code plus a Bundle on success, or a code plus a message on failure.
 */
package com.lanrato.h5gamessdk;

import android.os.Bundle;

public interface BaseGameSDKCallback {
    void onSuccess(int code, Bundle data);

    void onFailure(int code, String msg);
}
