/*
 * Packs bits into bytes as they arrive and keeps any unfinished byte in cur and count.
 */
package com.telderex.micro.bitio;

import java.io.ByteArrayOutputStream;

/**
 * Writes bits most significant first; a last partial byte is padded with zeros.
 */
public class BitWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int cur;
    private int count;

    public void write1Bit(int bit) {
        cur = (cur << 1) | (bit & 1);
        // After eight bits the byte is flushed and the counters reset.
        if (++count == 8) {
            out.write(cur);
            cur = 0;
            count = 0;
        }
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // This copies instead of flushing, so toByteArray can be called again and writing can go
        // on afterwards.
        copy.write(out.toByteArray(), 0, out.size());
        if (count > 0) {
            // Shifts the pending bits to the top of the byte. For example, three bits 101 become
            // 10100000.
            copy.write(cur << (8 - count));
        }
        return copy.toByteArray();
    }
}
