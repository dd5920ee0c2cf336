/*
 * decodeInit passes frame size and codec; decodeFrame hands over each frame and returns its
 * VideoCodecDecodeStatus.
 */
package com.draletro.play.api;

import java.nio.ByteBuffer;

public interface OnPlayStreamDataListener {

    void decodeInit(int width, int height, VideoCodecType codecType);

    VideoCodecDecodeStatus decodeFrame(ByteBuffer buffer, int length, int type, int timestamp);
}
