/*
 * Forwards properties reading to the base library, and launches another app or an address from an
 * activity.
 */
package com.game.module.libs.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Properties;

public class SDKUtil {
    public static Properties readPropertites(Context context, String fileName) {
        return com.branefen.baselibs.utils.SDKUtil.readPropertites(context, fileName);
    }

    /**
     * Starts an installed app by package name; anything else is opened as an address (e.g. the
     * browser for an http link).
     */
    public static void openApp(Activity activity, String app) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(app);
        if (intent == null) {
            // Uri.parse accepts any text, so a string that is neither an installed package nor an
            // openable address only fails at startActivity.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
