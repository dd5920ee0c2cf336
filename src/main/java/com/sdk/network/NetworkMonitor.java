/*
 * Holds state only: the callback and the unregistered flag are static and shared, while
 * connectivityManager belongs to each instance.
 */
package com.sdk.network;

import android.net.ConnectivityManager;

/**
 * The SDK's network watch: the callback registered with the connectivity service, and whether it
 * has been unregistered.
 */
public class NetworkMonitor {
    public static ConnectivityManager.NetworkCallback networkCallback;
    public static boolean isUnregistered;

    public ConnectivityManager connectivityManager;
}
