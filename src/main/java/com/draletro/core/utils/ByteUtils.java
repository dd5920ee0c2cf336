/*
 * Static helpers. The swap methods reverse byte order to convert between big- and little-endian
 * values, and the two hex formatters write each byte as two lowercase digits, high nibble first.
 */
package com.draletro.core.utils;

/**
 * Byte-order and hex helpers for the control stream packets.
 */
public class ByteUtils {
    public static short swapShort(short value) {
        return Short.reverseBytes(value);
    }

    public static int swapInt(int value) {
        return Integer.reverseBytes(value);
    }

    public static long swapLong(long value) {
        return Long.reverseBytes(value);
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift drops the sign bits, so the byte 0xF3 gives "f3" rather than
            // a negative digit.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** Space-separated hex bytes, for logs. */
    public static String bytesToString(byte[] data) {
        // Null gives the text "null" here, unlike toHexString, which returns an empty string.
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
