package com.draletro.core.api;

/** Network status given to OnPlayNetStatusListener. */
public class NetStatusInfo {
    /** Packet loss rate (the field name is spelled as the SDK's users read it). */
    public int packectLossRate;
    /** Delay in ms. */
    public long delay;
}
