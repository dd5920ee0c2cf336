/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

/**
 * Hardware decoders come from the native engine. Without it no decoder can be made, so
 * createViuDecoder answers null.
 */
public class HardwareVideoDecoderFactory implements VideoDecoderFactory {

    public HardwareVideoDecoderFactory(EglBase.Context sharedContext) {
    }

    public VideoDecoder createViuDecoder(VideoCodecInfo info) {
        return null;
    }
}
