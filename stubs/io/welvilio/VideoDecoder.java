/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

public interface VideoDecoder {

    class Settings {
        public final int numberOfCores;
        public final int width;
        public final int height;

        public Settings(int numberOfCores, int width, int height) {
            this.numberOfCores = numberOfCores;
            this.width = width;
            this.height = height;
        }
    }

    interface Callback {
        void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp);
    }

    class DecodeInfo {
    }

    VideoCodecStatus initDecode(Settings settings, Callback callback);

    VideoCodecStatus decode(EncodedImage frame, DecodeInfo info);

    VideoCodecStatus release();
}
