/*
 * Mutable int box; MAX is one shared instance starting at 255.
 */
package com.telderex.micro.hevc;

public class ByteValue {
    public int value;

    public ByteValue(int value) {
        this.value = value;
    }

    public static final ByteValue MAX = new ByteValue(255);
}
