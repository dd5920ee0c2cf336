/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

import java.nio.ByteBuffer;

/** One encoded video frame handed to an app-side decoder. */
public class EncodedImage {
    public final ByteBuffer buffer;

    public EncodedImage(ByteBuffer buffer) {
        this.buffer = buffer;
    }
}
