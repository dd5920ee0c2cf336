/*
 * A single process-wide hub that hands each send to every channel added so far.
 */
package com.draletro.adapter.xrtc.base.datachannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The open data channels of the RTC session; send hands the data to each of them.
 */
public class DataChannelHub {
    private static final DataChannelHub instance = new DataChannelHub();
    /**
     * Copy-on-write, so adding channels or clearing the list during a send raises no error; that
     * send still sees the old list.
     */
    private final List<DataChannel> channels = new CopyOnWriteArrayList<>();

    public static DataChannelHub getInstance() {
        return instance;
    }

    public void addChannel(DataChannel channel) {
        channels.add(channel);
    }

    public void send(byte[] data, int length) {
        // Copies only when needed: a 100-byte buffer with length 40 sends a 40-byte copy, and
        // length 100 sends the buffer itself. A length beyond the buffer pads the copy with zeros.
        byte[] bytes = length == data.length ? data : Arrays.copyOf(data, length);
        for (DataChannel channel : channels) {
            channel.send(bytes);
        }
    }

    public void close() {
        // Only removes the channels from the hub; nothing is called on them.
        channels.clear();
    }
}
