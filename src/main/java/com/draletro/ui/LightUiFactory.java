/*
 * Lazily creates one shared LightUi using double-checked locking. The volatile field makes the
 * fully built instance visible to other threads.
 */
package com.draletro.ui;

import com.draletro.ui.interfaces.ILightUi;

public class LightUiFactory {
    public static volatile ILightUi mInstance;

    public static ILightUi getInstance() {
        if (mInstance == null) {
            synchronized (LightUiFactory.class) {
                if (mInstance == null) {
                    mInstance = new LightUi();
                }
            }
        }
        return mInstance;
    }
}
