/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

import android.content.Context;

public class ContextUtils {
    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
