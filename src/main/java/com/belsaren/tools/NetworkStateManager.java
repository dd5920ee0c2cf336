/*
 * Tracks the device network type and tells registered listeners when it changes. The constructor
 * reads the current type and registers a receiver for connectivity-change broadcasts on the
 * application context. Each broadcast hands a check to the disk IO pool, and the check compares a
 * freshly read type with the stored one. The first broadcast only records the type and sets
 * connected; later ones notify every listener when the type differs. getInstance keeps a single
 * shared instance.
 */
package com.belsaren.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telderex.micro.log.NetworkTypeUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStateManager {

    public static NetworkStateManager instance;

    public boolean connected;
    public Context appContext;
    public int networkType = -1;
    public ConnectivityReceiver receiver;

    /**
     * Copy-on-write lets addListener run while a pool thread iterates the list; each iteration
     * sees a snapshot.
     */
    public final CopyOnWriteArrayList<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();

    public interface NetworkStateListener {
        void onNetworkTypeChanged(int networkType);
    }

    public NetworkStateManager(Context context) {
        // The application context is used for registerReceiver, so the registration does not
        // depend on the caller's Activity.
        this.appContext = context.getApplicationContext();
        if (this.networkType == -1) {
            this.networkType = NetworkTypeUtil.getNetworkType(appContext);
        }
        registerReceiver();
    }


    public static synchronized NetworkStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateManager(context);
        }
        return instance;
    }


    public final void registerReceiver() {
        receiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        appContext.registerReceiver(receiver, intentFilter);
    }


    public int getNetworkType() {
        return this.networkType;
    }


    public void addListener(NetworkStateListener networkStateListener) {
        this.listeners.add(networkStateListener);
    }


    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {

            Runnable networkDetect = new Runnable() {
                @Override
                public void run() {
                    // 首次广播只记录当前网络类型，不通知监听者
                    if (!connected) {
                        networkType = NetworkTypeUtil.getNetworkType(appContext);
                        NetworkStateManager.this.connected = true;
                        return;
                    }
                    int currentNetwork = NetworkTypeUtil.getNetworkType(appContext);
                    // Example: stored 1 and read 2, so networkType becomes 2 and each listener
                    // receives 2. If both reads give 1, no listener is called.
                    if (networkType != currentNetwork) {
                        networkType = currentNetwork;
                        Iterator<NetworkStateListener> itr = listeners.iterator();

                        while (itr.hasNext()) {
                            itr.next().onNetworkTypeChanged(networkType);
                        }
                    }
                }
            };
            // The type is read and listeners are called on a disk IO thread, not on the
            // broadcast's main thread.
            AppExecutors2.diskIO().execute(networkDetect);
        }
    }
}
