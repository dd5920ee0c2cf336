/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public class BuiltinAudioDecoderFactoryFactory implements AudioDecoderFactoryFactory {
    @Override
    public long createNativeAudioDecoderFactory() {
        return 0;
    }
}
