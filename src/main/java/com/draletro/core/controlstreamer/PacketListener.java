/*
 * Callback for control-stream packets, each delivered as a byte array with a separate length.
 */
package com.draletro.core.controlstreamer;

/** Receiver of control-stream packets. */
public interface PacketListener {
    void onPacketReceived(byte[] data, int len);
}
