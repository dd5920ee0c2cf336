/*
 * Per-game session state: plain fields and setters written by the launch flow, plus
 * applyAreaAccess(), which copies the area server's allocation in one step. reset() clears the
 * state between games but keeps areaType, which setAreaType() sets separately from the allocation.
 * Several getters are aliases over one field, such as getIp and getEngineServerIp, or getUgid and
 * getGroupId. The render checks read StreamState instead of fields kept here, and the IPv6 checks
 * decide by whether a colon appears in the stored host.
 */
package com.draletro.core.datacenter;

import android.text.TextUtils;

import com.draletro.core.datacenter.entity.AreaAccessInfo;

/**
 * The game session: the target game, and what the area server allocated for it
 * (AreaAccessInfo): flow id, group, access and signalling addresses, room. Also the codec and
 * render-notice flags of the running stream.
 */
public class SessionInfo {
    public int areaType;
    public String chargeId;
    public boolean frameDisplayed;
    public long sessionId;
    public long startTime;
    public boolean h265;
    public int gameId;
    public int roomId;
    public String userId;
    public long vmid;
    public String sdkFlowId;

    private String targetKey;
    private int targetId;
    private String userUuid;
    private long entryId;
    private String flowId;
    private int ugid;
    private String areaAccessAddress;
    private int areaAccessPort;
    private String signalHost;
    private int signalPort;
    private String controlConfig;
    private int retrievedTime;
    private long maxTotalVPad;
    private int activeState;
    private boolean changingCodec;
    private long sessionSeq;
    private boolean firstFrameSkipped;
    private boolean endGsm;
    private boolean endBe;

    /** Clears the session; the area type set through the API is kept. */
    public void reset() {
        // areaType, firstFrameSkipped and maxTotalVPad are not touched here.
        chargeId = null;
        frameDisplayed = false;
        sessionId = 0;
        startTime = 0;
        h265 = false;
        gameId = 0;
        roomId = 0;
        userId = null;
        vmid = 0;
        sdkFlowId = null;
        targetKey = null;
        targetId = 0;
        userUuid = null;
        entryId = 0;
        flowId = null;
        ugid = 0;
        areaAccessAddress = null;
        areaAccessPort = 0;
        signalHost = null;
        signalPort = 0;
        controlConfig = null;
        retrievedTime = 0;
        activeState = 0;
        changingCodec = false;
        sessionSeq = 0;
        endGsm = false;
        endBe = false;
    }

    /** Takes the allocation that the area server answered. */
    public void applyAreaAccess(AreaAccessInfo.BodyBean body) {
        // A null body leaves everything as it was. A null access, game or queue block likewise
        // leaves the fields it would fill with their earlier values.
        if (body == null) {
            return;
        }
        flowId = body.getFlow_id();
        ugid = body.getUgid();
        vmid = body.getGid();
        // Stored as text, converted with String.valueOf.
        userId = String.valueOf(body.getUid());
        AreaAccessInfo.BodyBean.AccessInfoBean access = body.getAccess_info();
        if (access != null) {
            areaAccessAddress = access.getAccess_ipv4_address();
            areaAccessPort = access.getAccess_ipv4_port();
            signalHost = access.getArea_stun_address();
            signalPort = access.getArea_stun_port();
            // areaType changes only when the answer carries access info; otherwise the value set
            // through setAreaType() stays.
            areaType = access.getArea_type();
        }
        AreaAccessInfo.BodyBean.GameInfoBean game = body.getGame_info();
        if (game != null) {
            controlConfig = game.getControl_info_url();
            roomId = game.getRoomid();
        }
        AreaAccessInfo.BodyBean.QueueInfo queue = body.getQueue_info();
        if (queue != null) {
            // ewtime from the queue info becomes the estimated wait that getRetrievedTime()
            // returns.
            retrievedTime = queue.getEwtime();
        }
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
        // Mirrored into DataCenterInfo as text, so the device-side holder carries the same game
        // id.
        DataCenter.getInstance().getSystemState().gameId = String.valueOf(gameId);
    }

    public int getGameId() {
        return gameId;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowId() {
        return flowId;
    }

    public int getUgid() {
        return ugid;
    }

    public int getGroupId() {
        return ugid;
    }

    public int getGameType() {
        // Not kept here: the game type is read from AppDataCenter on every call.
        return DataCenter.getInstance().getAppInfo().getGameType();
    }

    /** host:port of the access server the area server allocated, or null before. */
    public String getAreaAccessAddress() {
        if (TextUtils.isEmpty(areaAccessAddress)) {
            return areaAccessAddress;
        }
        return areaAccessAddress + ":" + areaAccessPort;
    }

    public String getEngineServerIp() {
        return areaAccessAddress;
    }

    public String getIp() {
        return areaAccessAddress;
    }

    public int getPort() {
        return areaAccessPort;
    }

    public String getSignalHost() {
        return signalHost;
    }

    public int getSignalPort() {
        return signalPort;
    }

    public String getControlConfig() {
        return controlConfig;
    }

    /** The queue wait the area server estimated, in seconds. */
    public int getRetrievedTime() {
        return retrievedTime;
    }

    public long getMaxTotalVPad() {
        return maxTotalVPad;
    }

    public boolean isLsUseIpV6() {
        return areaAccessAddress != null && areaAccessAddress.contains(":");
    }

    public boolean isEngineIpv6() {
        return isLsUseIpV6();
    }

    public boolean isNetIpv6() {
        return isLsUseIpV6();
    }

    public boolean isBackendIpv6() {
        // Same colon test, applied to the signalling host instead of the access address.
        return signalHost != null && signalHost.contains(":");
    }

    public void setActiveState(int activeState) {
        this.activeState = activeState;
    }

    public boolean isChangingCodec() {
        return changingCodec;
    }

    public void setChangingCodec(boolean changingCodec) {
        this.changingCodec = changingCodec;
    }

    public void setSessionSeq(long sessionSeq) {
        this.sessionSeq = sessionSeq;
    }

    public boolean isFirstFrameSkipped() {
        return firstFrameSkipped;
    }

    /** The control stream (GSM) sent its ready-render notice. */
    public boolean hasRenderGsm() {
        // Read live from StreamState, so reset() here does not clear it.
        return DataCenter.getInstance().getStreamState().isRendered();
    }

    /** The second (backend) ready-render notice arrived. */
    public boolean hasRenderBe() {
        return DataCenter.getInstance().getStreamState().isRenderReady2();
    }

    public boolean hasEndGsm() {
        return endGsm;
    }

    public boolean hasEndBe() {
        return endBe;
    }
}
