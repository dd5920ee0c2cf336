/*
 * Classifies the device's active network as none, Wi-Fi or mobile through the ConnectivityManager,
 * and turns that into a short name.
 */
package com.draletro.play.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.network.api.state.NetworkState;

/**
 * Connectivity of the device. The calls without a Context use the SDK's application context.
 */
public class NetUtils {

    public static boolean isNetworkAvailable() {
        // Uses the app context stored in DataCenter; a null context there reads as no network.
        return getNetworkState(DataCenter.getInstance().getAppInfo().appContext) != NetworkState.NETWORK_NONE;
    }

    public static NetworkState getNetworkState(Context context) {
        if (context == null) {
            return NetworkState.NETWORK_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as none.
        if (info == null || !info.isConnected()) {
            return NetworkState.NETWORK_NONE;
        }
        // Every connected type other than Wi-Fi is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.NETWORK_WIFI : NetworkState.NETWORK_MOBILE;
    }

    public static String getNetworkTypeName(Context context) {
        // The name is right only if the enum's declaration order matches the numbers that
        // getNetType expects.
        return getNetType(getNetworkState(context).ordinal());
    }

    /**
     * Name of a NetworkState ordinal.
     */
    public static String getNetType(int netType) {
        switch (netType) {
            case 1:
                return "wifi";
            case 2:
                return "mobile";
            default:
                return "none";
        }
    }
}
