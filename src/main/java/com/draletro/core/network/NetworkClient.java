/*
 * Holds only the callback interface that NetworkManager calls, passing back in either case the
 * packet that was sent.
 */
package com.draletro.core.network;

import com.draletro.core.network.api.NetworkPacket;

/**
 * Signalling client types.
 */
public class NetworkClient {
    /** Result of one request: the reply's result code and decoded message, or an error. */
    public interface Callback {
        void onResponse(int code, Object body, NetworkPacket pkg);

        void onError(NetworkPacket pkg);
    }
}
