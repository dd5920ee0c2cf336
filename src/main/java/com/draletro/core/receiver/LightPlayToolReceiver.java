package com.draletro.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.draletro.core.debug.DebugCommands;

/**
 * Receives debug commands sent inside the app while the SDK runs: the broadcast {@value #ACTION}
 * with the command key in "key" and its argument in "value" (as for debug_set).
 */
public class LightPlayToolReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.draletro.lightplay.TOOL";
    private static LightPlayToolReceiver receiver;
    private static Context registeredContext;

    public static synchronized void register(Context context) {
        if (receiver != null || context == null) {
            return;
        }
        receiver = new LightPlayToolReceiver();
        registeredContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            registeredContext.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below 33 a signature permission of this app keeps other apps' broadcasts out.
            registeredContext.registerReceiver(receiver, new IntentFilter(ACTION), registeredContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public static synchronized void unregister() {
        if (receiver != null && registeredContext != null) {
            registeredContext.unregisterReceiver(receiver);
        }
        receiver = null;
        registeredContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        Object value = intent.getExtras() == null ? null : intent.getExtras().get("value");
        DebugCommands.set(intent.getStringExtra("key"), value, null, null, null);
    }
}
