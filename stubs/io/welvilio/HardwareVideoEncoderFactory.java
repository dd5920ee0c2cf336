/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public class HardwareVideoEncoderFactory implements VideoEncoderFactory {

    public HardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
