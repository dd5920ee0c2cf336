/*
 * send takes Object, so the type parameter T does not restrict it.
 */
package com.draletro.adapter.xrtc.base.datachannel;

/**
 * A channel that outgoing control data is sent through.
 */
public interface DataChannel<T> {
    void send(Object data);
}
