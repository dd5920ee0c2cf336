/*
 * Reads the active network from ConnectivityManager and reduces it to the three codes.
 */
package com.telderex.micro.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network type: 0 = none, 1 = wifi, 2 = mobile or other.
 */
public class NetworkTypeUtil {

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both end up as 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Ethernet, VPN and every other connected type that is not Wi-Fi fall into 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
