/*
 * Lazily builds one platform plugin by reflection and returns that same object for both plugin
 * types.
 */
package com.game.usdk;

import android.content.Context;
import android.util.Log;

/**
 * Creates the platform plugin once; it serves as user plugin (type 1) and pay plugin (type 2).
 */
public class PluginFactory {
    private static final String PLATFORM_CLASS = "com.game.usdk.platform.SQPlatformSDK";
    private static PluginFactory instance;
    private Object plugin;

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public Object initPlugin(int type) {
        // Any other type gets null, and the plugin is not touched.
        if (type != 1 && type != 2) {
            return null;
        }
        // After a failed load the plugin stays null, so the next call tries again.
        if (plugin == null) {
            try {
                // Needs a public constructor that takes a Context. GameUSDK.getContext must
                // already be set, or the plugin is built with null.
                plugin = Class.forName(PLATFORM_CLASS).getConstructor(Context.class)
                        .newInstance(GameUSDK.getInstance().getContext());
            } catch (Exception e) {
                Log.e("PluginFactory", "can't load " + PLATFORM_CLASS + ": " + e);
            }
        }
        // This can be null when loading failed, so callers must check.
        return plugin;
    }
}
