/*
 * Holds the decoder name taken from the settings, gives monotonic millisecond stamps, and looks up
 * a decoder for a mime type. init must run first for its name to count in findDecoder. Otherwise
 * the lookup returns the first matching decoder in the codec list's order.
 */
package com.draletro.play.binding.video;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.SystemClock;

/**
 * Monotonic time for frame and report stamps, and the decoder lookup the player uses. The
 * decoder setting from the preferences names a decoder to prefer.
 */
public class FrameClock {
    private static String preferredDecoder = "";

    public static void init(Context context, String decoderSetting) {
        // A null setting is stored as the empty string, so findDecoder never compares against
        // null; the context is not used.
        preferredDecoder = decoderSetting == null ? "" : decoderSetting;
    }

    public static long getTimestamp() {
        // Milliseconds since boot, counting deep sleep, so stamps keep rising across wall-clock
        // changes and sleep.
        return SystemClock.elapsedRealtime();
    }

    public static long currentTime() {
        return getTimestamp();
    }

    /**
     * The first hardware decoder for the mime type, or the preferred one when it supports it.
     */
    public static MediaCodecInfo findDecoder(String mimeType, int profile, boolean hardwareOnly, boolean lowLatency) {
        MediaCodecInfo found = null;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Encoders are always skipped; with hardwareOnly set, software-only codecs are skipped
            // as well.
            if (info.isEncoder() || (hardwareOnly && info.isSoftwareOnly())) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // The mime match ignores case, so "VIDEO/AVC" matches "video/avc".
                if (type.equalsIgnoreCase(mimeType)) {
                    if (info.getName().equals(preferredDecoder)) {
                        // The preferred decoder wins at once, even if another decoder matched
                        // earlier in the list.
                        return info;
                    }
                    if (found == null) {
                        found = info;
                    }
                }
            }
        }
        // Null when no decoder supports the mime type.
        return found;
    }
}
