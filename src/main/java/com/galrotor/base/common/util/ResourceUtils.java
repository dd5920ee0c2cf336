/*
 * Looks up a string resource by name at run time, in the calling context's package.
 */
package com.galrotor.base.common.util;

import android.content.Context;

public class ResourceUtils {
    /**
     * Id of a string resource of the app by name, 0 when there is none.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
