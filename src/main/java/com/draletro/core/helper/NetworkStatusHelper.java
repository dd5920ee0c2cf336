/*
 * Watches connectivity through a broadcast receiver for CONNECTIVITY_ACTION and keeps the last
 * seen network type in networkType. On a broadcast whose type differs from that value it updates
 * networkType, posts a matching report code, publishes a NetworkChangedEvent on EventBus2 and,
 * when the network is gone, pushes a fixed delay to the app's net-status listeners and the network
 * monitor. registerNetworkReceiver must run before any change is seen; releaseInstance unregisters
 * the receiver before dropping the singleton.
 */
package com.draletro.core.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.draletro.core.api.NetStatusInfo;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.NetworkChangedEvent;
import com.draletro.core.network.api.state.NetworkState;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.utils.NetUtils;

public class NetworkStatusHelper {
    private static NetworkStatusHelper instance;
    /**
     * Set only after registration and used by unregisterNetworkReceiver; cleared together with
     * networkReceiver.
     */
    public Context context = null;
    private BroadcastReceiver networkReceiver;

    /**
     * Seeded from the current state at registration, so a broadcast reporting the same state as
     * the seed is not treated as a change.
     */
    public NetworkState networkType = NetworkState.NETWORK_NONE;

    /**
     * Only WIFI, MOBILE and NONE post a code; any other state reports nothing.
     */
    private void reportNetworkStatus(NetworkState status) {
        switch (status) {
            case NETWORK_WIFI:
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_STATUS_NEYWORK_WIFI);
                break;
            case NETWORK_MOBILE:
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_STATUS_NETWORK_MOBILE);
                break;
            case NETWORK_NONE:
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_STATUS_NETWORK_NONE);
                break;
            default:
                break;
        }
    }

    public static NetworkStatusHelper getInstance() {
        if (instance == null) {
            instance = new NetworkStatusHelper();
            VIULogger.water(Log.DEBUG, "NetworkStatusHelper", "API-> createInstance");
        }
        return instance;
    }

    public static void releaseInstance() {
        if (instance != null) {
            VIULogger.water(Log.DEBUG, "NetworkStatusHelper", "API-> releaseInstance");
            instance.unregisterNetworkReceiver();
            instance = null;
        }
    }

    /**
     * Does nothing unless a receiver was registered; both fields are cleared only after
     * unregisterReceiver returns normally.
     */
    public void unregisterNetworkReceiver() {
        if (networkReceiver != null && context != null) {
            try {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
                context = null;
            } catch (Exception e) {
            }
        }
    }

    public void registerNetworkReceiver(Context context) {
        // A second call while registered is ignored, even with a different context.
        if (networkReceiver == null) {
            networkType = NetUtils.getNetworkState(context);

            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        NetworkState type = NetUtils.getNetworkState(context);
                        VIULogger.water(Log.DEBUG, "NetworkStatusHelper", "network changed: " + type.name());
                        // Repeated broadcasts for an unchanged type produce no report, event or
                        // listener call.
                        if (type != networkType) {
                            networkType = type;
                            reportNetworkStatus(type);
                            EventBus2.getInstance().post(new NetworkChangedEvent(type));

                            if (type == NetworkState.NETWORK_NONE) {
                                // Only delay is set; the other NetStatusInfo fields keep their
                                // defaults, and the monitor receives the same 499.
                                NetStatusInfo netStatus = new NetStatusInfo();
                                netStatus.delay = 499L;
                                AppListenerHelper.getInstance().dispatchOnPlayNetStatus(netStatus);
                                MonitorManager.getInstance().getNetworkMonitor().updateDelay(499);
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
            this.context = context;
        }
    }
}
