/*
 * Holds the connection parameters the stream engine reads. reset() fills them from the PlayConfig
 * settings and the SessionInfo held in DataCenter, then makes StreamParams load the same settings,
 * so both holders agree after each connect. The address, port, codec and protocol getters read
 * DataCenter again on every call instead of caching, so they follow later changes to the session
 * or settings. SessionInfo.h265 must be set before reset(), because videoFormat is fixed from it
 * there.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.text.TextUtils;

import com.draletro.core.datacenter.entity.AddressUseStatus;
import com.draletro.core.datacenter.entity.DomainParseEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKey;

/**
 * The stream connection of the session (stream, server and session config): where the stream
 * server is (the access address the area server allocated, or a scan code's address), the
 * stream settings it is asked for, and its codec and HDR state. reset() takes the current
 * settings before each connect.
 */
public class ConnectionConfig {
    public enum StreamMode {LOCAL, REMOTE}

    public String sessionId = "";
    public int inputKeyId;
    public SecretKey inputKey;
    public int width;
    public int height;
    public int fps;
    public int bitrate;
    /**
     * Default packet size, kept whenever the settings' mtu is zero or negative.
     */
    public int packetSize = 1392;
    public StreamMode streamMode = StreamMode.REMOTE;
    public int videoFormat;
    public boolean hdrEnabled;
    public boolean hdrRequested;
    public int maxFrameRate;
    public StreamConfig streamConfig;
    public int supportedFormats;
    public Context engineConfig;

    private boolean ackEnabled = true;
    /**
     * Copy-on-write, so a loop over the domains sees a fixed snapshot while another thread adds or
     * removes entries.
     */
    private final CopyOnWriteArrayList<DomainParseEntity> domainList = new CopyOnWriteArrayList<>();

    private static PlayConfig settings() {
        return DataCenter.getInstance().getStreamSettings();
    }

    /** Takes the stream settings of the session for the next connect. */
    public void reset() {
        PlayConfig settings = settings();
        // sessionId and inputKeyId both come from the one integer settings.sessionId, once as text
        // and once as a number.
        sessionId = String.valueOf(settings.sessionId);
        inputKey = settings.aesKey;
        inputKeyId = settings.sessionId;
        width = settings.resolutionWidth;
        height = settings.resolutionHeight;
        fps = settings.fpsSetting;
        maxFrameRate = settings.fpsSetting;
        bitrate = settings.getBitrateKbps();
        if (settings.mtu > 0) {
            packetSize = settings.mtu;
        }
        // 1 marks HEVC and 0 marks H.264; for example, h265 true gives 1.
        videoFormat = isHevc() ? 1 : 0;
        hdrRequested = settings.enableStreamHdr;
        hdrEnabled = settings.enableStreamHdr;
        engineConfig = DataCenter.getInstance().getAppInfo().appContext;
        ackEnabled = true;
        // Runs last so StreamParams takes the same settings this method just copied.
        DataCenter.getInstance().getStreamParams().load();
    }

    public String getServerIp() {
        // A domain address from the play-side PlayConfig singleton (not the settings PlayConfig)
        // wins; the access address the area server allocated is used only when that address is
        // null or empty.
        String address = com.draletro.play.config.PlayConfig.getInstance().getDomainAddress();
        return TextUtils.isEmpty(address) ? DataCenter.getInstance().getSessionInfo().getIp() : address;
    }

    public int getServerPort() {
        return DataCenter.getInstance().getSessionInfo().getPort();
    }

    public String getAddress() {
        return getServerIp();
    }

    public String getAppVersion() {
        return settings().engineVersion;
    }

    public int getVideoPort() {
        return getServerPort();
    }

    public int getAudioPort() {
        // A port of 0 means unset: with audioPort 0 and access port 8000, the audio goes to 8000.
        return settings().audioPort != 0 ? settings().audioPort : getServerPort();
    }

    public int getControlPort() {
        return settings().ctrlPort != 0 ? settings().ctrlPort : getServerPort();
    }

    public boolean isHevc() {
        return DataCenter.getInstance().getSessionInfo().h265;
    }

    public int getProtocol() {
        return DataCenter.getInstance().getAppInfo().getNegotiatedProtocol();
    }

    public int getDecodeMode() {
        return settings().decodeMode;
    }

    /** Codecs the stream is asked for: bit 0 H.264, bit 1 H.265. */
    public int getVideoCapabilities() {
        return isHevc() ? 3 : 1;
    }

    public boolean isCodecChanging() {
        return DataCenter.getInstance().getSessionInfo().isChangingCodec();
    }

    public void setCodecChanging(boolean changing) {
        DataCenter.getInstance().getSessionInfo().setChangingCodec(changing);
    }

    public void setAckEnabled(boolean ackEnabled) {
        this.ackEnabled = ackEnabled;
    }

    public void setHdrEnabled(boolean hdrEnabled) {
        this.hdrEnabled = hdrEnabled;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes are seen by every other user.
     */
    public CopyOnWriteArrayList<DomainParseEntity> getDomainList() {
        return domainList;
    }

    /** The status of one way to reach a domain; it is added when the list has none yet. */
    public AddressUseStatus getAddressUseStatus(List<AddressUseStatus> statuses, AddressUseStatus.ConnectType type) {
        // The first status with the wanted type wins. A new one starts with disable false, so a
        // type never seen before counts as usable. It is appended to the given list, which must
        // therefore be modifiable.
        for (AddressUseStatus status : statuses) {
            if (status.connectType == type) {
                return status;
            }
        }
        AddressUseStatus status = new AddressUseStatus(type);
        statuses.add(status);
        return status;
    }
}
