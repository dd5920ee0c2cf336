/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public class BuiltinAudioEncoderFactoryFactory implements AudioEncoderFactoryFactory {
    @Override
    public long createNativeAudioEncoderFactory() {
        return 0;
    }
}
