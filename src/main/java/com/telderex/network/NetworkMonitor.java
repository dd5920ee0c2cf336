/*
 * Turns network-type changes into tracking events. Type 1 sends net_wifi and type 2 sends
 * net_nonwifi, each followed by net_recovery. The constructor only creates the listener, which
 * reacts once it is added to a NetworkStateManager.
 */
package com.telderex.network;

import android.content.Context;

import com.telderex.sdk.EventTrack;
import com.belsaren.tools.NetworkStateManager;

public class NetworkMonitor {

    public static class NetworkChangeListener implements NetworkStateManager.NetworkStateListener {

        @Override
        public void onNetworkTypeChanged(int networkType) {
            String eventCode;
            if (networkType == 1) {
                eventCode = "net_wifi";
            } else if (networkType == 2) {
                eventCode = "net_nonwifi";
            } else {
                // Any other type, for example -1, sends only net_outage and returns before
                // net_recovery.
                EventTrack.event("net_outage");
                return;
            }
            EventTrack.event(eventCode);
            EventTrack.event("net_recovery");
        }
    }

    public Context appContext;
    public NetworkStateManager.NetworkStateListener networkListener;

    public NetworkMonitor(Context context) {
        this.appContext = context.getApplicationContext();
        this.networkListener = new NetworkChangeListener();
    }
}
