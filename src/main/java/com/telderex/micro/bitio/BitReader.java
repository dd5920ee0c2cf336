/*
 * A forward-only bit cursor over a byte array.
 */
package com.telderex.micro.bitio;

/**
 * Reads a byte array bit by bit, most significant bit first.
 */
public class BitReader {
    private final byte[] data;
    private int pos;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public int readBit() {
        // pos >> 3 picks the byte and 7 - (pos & 7) picks the bit. For example, pos 10 reads the
        // third most significant bit of byte 1.
        int bit = (data[pos >> 3] >> (7 - (pos & 7))) & 1;
        pos++;
        return bit;
    }

    public int readNBit(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            value = (value << 1) | readBit();
        }
        return value;
    }
}
