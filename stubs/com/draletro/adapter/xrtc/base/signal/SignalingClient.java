/* Stand-in for the WebSocket signaling client of the RTC protocol (the signaling server and its
 * wire protocol are not available here): connecting reports a channel error at once. */
package com.draletro.adapter.xrtc.base.signal;

import java.net.URI;
import java.util.UUID;

public class SignalingClient {
    private final boolean debug;
    private final SignalingEvents events;
    private final String peerId = UUID.randomUUID().toString();

    public SignalingClient(boolean debug, SignalingEvents events) {
        this.debug = debug;
        this.events = events;
    }

    public void connect(URI uri) {
        events.onChannelError("no signaling server for " + uri);
    }

    public void disconnect() {
    }

    public String getPeerId() {
        return peerId;
    }

    /**
     * Offers, answers and ICE candidates are dropped without any error to the caller or to events.
     */
    public void sendOffer(String peer, String sdp, String type) {
    }

    public void sendAnswer(String peer, String sdp, String type) {
    }

    public void sendIceCandidate(String peer, String sdpMid, int sdpMLineIndex, String sdp) {
    }
}
