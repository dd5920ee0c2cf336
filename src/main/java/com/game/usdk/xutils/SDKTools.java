/*
 * Forwards asset properties reads to SDKUtil in the base library, which decides the result and the
 * null case.
 */
package com.game.usdk.xutils;

import android.content.Context;

import com.branefen.baselibs.utils.SDKUtil;

import java.util.Properties;

public class SDKTools {
    /**
     * Reads a properties file from assets; null when it can't be read.
     */
    public static Properties getAssetPropConfig(Context context, String fileName) {
        return SDKUtil.readPropertites(context, fileName);
    }
}
