// Stand-in for the bridge between the SDK and the host's legacy game process. That process is
// not part of this build; the stand-in keeps one hub per context and key, which release drops.
package com.telderex.micro.bridge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LegacyBridgeHub {
    private static final Map<String, LegacyBridgeHub> hubs = new HashMap<>();
    private final String key;

    private LegacyBridgeHub(String key) {
        this.key = key;
    }

    public static synchronized LegacyBridgeHub getInstance(Context context, String name) {
        String key = (context == null ? "" : context.getPackageName()) + "/" + name;
        LegacyBridgeHub hub = hubs.get(key);
        if (hub == null) {
            hub = new LegacyBridgeHub(key);
            hubs.put(key, hub);
        }
        return hub;
    }

    public void release() {
        synchronized (LegacyBridgeHub.class) {
            hubs.remove(key);
        }
    }
}
