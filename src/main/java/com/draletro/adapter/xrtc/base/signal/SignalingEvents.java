/*
 * Callbacks for signaling messages: a peer's remote SDP and ICE candidates, joining a room as
 * caller or not, and the channel closing or failing.
 */
package com.draletro.adapter.xrtc.base.signal;

/**
 * Messages from the signaling server.
 */
public interface SignalingEvents {
    void onRemoteDescription(String remotePeer, String sdp, String type);

    void onRemoteIceCandidate(String remotePeer, String sdpMid, int sdpMLineIndex, String candidateSdp);

    void onConnectedToRoom(boolean isCaller);

    void onChannelClose();

    void onChannelError(String errorMsg);
}
