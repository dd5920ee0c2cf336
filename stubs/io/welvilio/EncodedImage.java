/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

/** One encoded video frame handed to an app-side decoder. */
public class EncodedImage {
}
