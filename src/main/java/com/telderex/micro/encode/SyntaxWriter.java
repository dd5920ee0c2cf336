/*
 * Static helpers that write syntax elements bit by bit into a BitWriter, most significant bit
 * first.
 */
package com.telderex.micro.encode;

import com.telderex.micro.bitio.BitWriter;

/**
 * Writes bitstream syntax elements: fixed-width values and unsigned Exp-Golomb codes.
 */
public class SyntaxWriter {

    public static void writeUE(BitWriter out, int value) {
        // The mask treats value as unsigned, and adding 1 in a long avoids overflow. For example,
        // 3 gives code 4 of 3 bits, written as 00100.
        long code = (value & 0xffffffffL) + 1;
        int bits = 64 - Long.numberOfLeadingZeros(code);
        for (int i = 0; i < bits - 1; i++) {
            out.write1Bit(0);
        }
        writeNBit(out, code, bits, null);
    }

    public static void writeNBit(BitWriter out, long value, int n, String name) {
        // Writes the low n bits of value, highest first; the name argument is not written.
        for (int i = n - 1; i >= 0; i--) {
            out.write1Bit((int) (value >> i) & 1);
        }
    }
}
