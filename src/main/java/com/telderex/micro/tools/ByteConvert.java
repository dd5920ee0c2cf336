/*
 * Static helper that swaps the two four-bit halves of each byte into a new array of the same
 * length.
 */
package com.telderex.micro.tools;

/**
 * Byte transforms.
 */
public class ByteConvert {

    /**
     * A copy with the high and low four bits of every byte swapped, e.g. 0x1F becomes 0xF1.
     */
    public static byte[] swapHighLow(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xF0 before >>> removes the sign extension of negative bytes, so 0xF1
            // shifts to 0x0F rather than to a negative int; the cast keeps the low eight bits.
            out[i] = (byte) (((data[i] & 0x0F) << 4) | ((data[i] & 0xF0) >>> 4));
        }
        return out;
    }
}
