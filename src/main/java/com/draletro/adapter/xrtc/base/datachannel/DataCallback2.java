/*
 * Receives each outgoing item of type T and passes it on.
 */
package com.draletro.adapter.xrtc.base.datachannel;

/**
 * Takes the data a channel sends out.
 */
public interface DataCallback2<T> {
    void sendData(T data);
}
