// Stand-in for the share SDK's file helper (see YiKeShare): the directory shared images are
// written to, under the app's cache.
package com.telderex.share;

import android.content.Context;

import java.io.File;

public class ShareUtils {

    public static String getShareDirPath(Context context) {
        return context.getCacheDir() + File.separator + "share";
    }
}
