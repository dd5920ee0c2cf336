/*
 * Carries the new NetworkState in a public, mutable field that the constructor sets.
 */
package com.draletro.core.eventsystem;

import com.draletro.core.network.api.state.NetworkState;

/** Posted by NetworkStatusHelper when the connectivity type changes. */
public class NetworkChangedEvent extends NetworkEvent {
    public NetworkState networkState;

    public NetworkChangedEvent(NetworkState networkState) {
        this.networkState = networkState;
    }
}
