/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

import java.nio.ByteBuffer;

/**
 * One peer connection of the router. The native engine makes these; without it an endpoint only
 * keeps what it was given and never connects.
 */
public class Endpoint {
    private final String id;
    private final EndpointObserver observer;
    private int[] audioCodecs;
    private int[] videoCodecs;
    private CallProfile profile;
    private String remoteType;
    private String remoteSdp;

    public Endpoint(String id, EndpointObserver observer) {
        this.id = id;
        this.observer = observer;
    }

    public String getId() {
        return id;
    }

    public void setSupportAudioCodecs(int[] codecs) {
        audioCodecs = codecs;
    }

    public void setSupportVideoCodecs(int[] codecs) {
        videoCodecs = codecs;
    }

    public void callOrAnswer(CallProfile callProfile, String type, String sdp) {
        profile = callProfile;
        remoteType = type;
        remoteSdp = sdp;
    }

    public void addRemoteDescription(String type, String sdp) {
        remoteType = type;
        remoteSdp = sdp;
    }

    public void addRemoteIceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
    }

    public void deliverData(String label, ByteBuffer data) {
    }

    public void hangup() {
    }
}
