/*
 * WebSocket frame data carrying the RSV1, RSV2 and RSV3 header flags as public booleans, all false
 * by default.
 */
package com.telderex.micro.wsframe;

/**
 * A frame with its three reserved header bits.
 */
public class RsvFrameData implements FrameData {
    public boolean rsv1;
    public boolean rsv2;
    public boolean rsv3;
}
