/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

/** Codec the remote side negotiated for a decoder. */
public class VideoCodecInfo {
}
