/*
 * Three connectivity values with no data of their own; ordinals follow the declared order.
 */
package com.draletro.core.network.api.state;

/** Connectivity type as seen by NetworkStatusHelper. */
public enum NetworkState {
    NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE
}
