/*
 * Plain holder of three public, mutable ints, set in the constructor in the order rtt, value,
 * streamId.
 */
package com.draletro.core.eventsystem;

/** Stream statistics event: round trip time, a value and the stream id. */
public class StreamEvent {
    public int rtt;
    public int value;
    public int streamId;

    public StreamEvent(int rtt, int value, int streamId) {
        this.rtt = rtt;
        this.value = value;
        this.streamId = streamId;
    }
}
