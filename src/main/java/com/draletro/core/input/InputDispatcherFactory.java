/*
 * Creates a new, enabled TouchDispatcher on each call; the context is not used.
 */
package com.draletro.core.input;

import android.content.Context;

/** Makes the touch dispatcher of a play view. */
public class InputDispatcherFactory {
    public static TouchDispatcher create(Context context) {
        return new TouchDispatcher();
    }
}
