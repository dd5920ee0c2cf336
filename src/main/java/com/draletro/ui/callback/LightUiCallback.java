/*
 * Receiver interface for UI events, each carrying a code, a message and an optional Bundle.
 */
package com.draletro.ui.callback;

import android.os.Bundle;

/** 事件回调 */
public interface LightUiCallback {

    void onEvent(int event, String message, Bundle bundle);

}
