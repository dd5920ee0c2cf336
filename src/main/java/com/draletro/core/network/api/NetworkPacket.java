/*
 * Holds one request as three final public fields, set once by the constructor and read directly by
 * callers, with no accessors or checks.
 */
package com.draletro.core.network.api;

/**
 * One signalling request to the LS: token, command id and encoded body.
 */
public class NetworkPacket {
    public final String token;
    public final int cmd;
    public final byte[] body;

    public NetworkPacket(String token, int cmd, byte[] body) {
        this.token = token;
        this.cmd = cmd;
        this.body = body;
    }
}
