/*
 * Returns a new heap ByteBuffer with zero capacity on each call.
 */
package com.telderex.micro.buffer;

import java.nio.ByteBuffer;

public class BufferFactory {
    public static ByteBuffer createEmpty() {
        return ByteBuffer.allocate(0);
    }
}
