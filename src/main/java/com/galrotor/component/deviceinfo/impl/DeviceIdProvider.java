/*
 * Base for per-vendor OAID readers. getOaid binds the service named by createServiceIntent, waits
 * up to 3 seconds on a latch for onServiceConnected, lets the subclass read the id from the
 * binder, and unbinds in finally. A null intent, a failed bind, a timeout, a null binder or any
 * exception all return "" and log a warning with the vendor name.
 */
package com.galrotor.component.deviceinfo.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads an OAID from a maker's id service: binds the service createServiceIntent names, waits for
 * its binder, reads the id with readOaid and unbinds. Call it off the main thread, which delivers
 * the connection. Any failure gives "".
 */
public abstract class DeviceIdProvider {
    protected Context context;
    protected String vendor;

    protected DeviceIdProvider(Context context, String vendor) {
        this.context = context;
        this.vendor = vendor;
    }

    public abstract String readOaid(IBinder service);

    public abstract Intent createServiceIntent();

    public String getOaid() {
        Intent intent = createServiceIntent();
        if (intent == null) {
            return "";
        }
        // A one-element array lets the anonymous connection hand the binder back, and the latch's
        // countDown makes that write visible to the waiting thread.
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bound || !connected.await(3, TimeUnit.SECONDS) || binder[0] == null) {
                Log.w("DeviceInfo", vendor + " OAID service not available");
                return "";
            }
            return readOaid(binder[0]);
        } catch (Exception e) {
            Log.w("DeviceInfo", vendor + " OAID service failed: " + e);
            return "";
        } finally {
            // bound stays false when bindService throws or refuses, so only a successful bind is
            // undone. Errors from unbindService are swallowed so they cannot replace the result.
            if (bound) {
                try {
                    context.unbindService(connection);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
