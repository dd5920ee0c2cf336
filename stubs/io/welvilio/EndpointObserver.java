/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

import java.nio.ByteBuffer;

public interface EndpointObserver {
    void onConnected(String remotePeer);

    void onDisconnected(String remotePeer);

    void onLocalDescription(String remotePeer, String type, String sdp);

    void onIceCandidate(String remotePeer, String sdpMid, int sdpMLineIndex, String sdp);

    void onDataOpened(String remotePeer, String label);

    void onDataClosed(String remotePeer, String label);

    void onDataMessage(String remotePeer, String label, ByteBuffer message, boolean binary);

    void onStatsReady(String remotePeer, String stats);

    VideoCodecStatus onVideoDecodeInit(String remotePeer, int width, int height, VideoCodecInfo info);

    VideoCodecStatus onVideoDecodeFrame(String remotePeer, EncodedImage image);

    VideoCodecStatus onVideoDecodeRelease(String remotePeer);

    void onError(String remotePeer, int errorCode, String errorMessage);
}
