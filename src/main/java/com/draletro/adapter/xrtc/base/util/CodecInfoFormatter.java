/*
 * Builds one log line listing each video type that each decoder on the device supports, as
 * name(mime) entries, each followed by a semicolon. Encoders are skipped, and an empty string
 * comes back when no decoder lists a video type.
 */
package com.draletro.adapter.xrtc.base.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Describes the device's video decoders for the log.
 */
public class CodecInfoFormatter {

    public static String format(String codecName, String mime) {
        return codecName + "(" + mime + ")";
    }

    public static String describeAll() {
        StringBuilder sb = new StringBuilder();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            // A decoder that supports two video types yields two entries.
            for (String type : info.getSupportedTypes()) {
                if (type.startsWith("video/")) {
                    sb.append(format(info.getName(), type)).append(';');
                }
            }
        }
        return sb.toString();
    }
}
