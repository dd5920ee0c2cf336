/*
 * Holds the app's launch identity and per-session settings for a streaming session in one mutable
 * object. init stores the caller's credentials, fills the play-mode bit table, picks sessionMode
 * and streamProtocol from PlayConfig, reads the screen orientation and loads the device id. init
 * must run before getSupportModeFlags, which reads that table. Most setters write a level 9 log
 * line and store the value, and most getters return the field as is. Client type, negotiated
 * protocol and mode bit masks are computed on each call. reset clears only the per-session part,
 * so the same instance can start another session.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.core.api.ReportParams;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.entity.PrintScreenEntity;
import com.draletro.core.datacenter.entity.ScanCodeEntity;
import com.draletro.play.api.GameType;
import com.draletro.play.api.PlayMode;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.config.PlayConfig;
import com.telderex.micro.proto.DeviceParam;
import com.telderex.micro.proto.ResourceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppDataCenter {
    /**
     * True for a phone client. getDeviceType turns the DataCenter singleton's copy of this flag
     * into android-phone or android-tv.
     */
    public boolean phone;

    public String appId;
    public String accessKey;
    public String bizId;
    public String uuid;
    /**
     * Numeric form of uuid. init sets it only when uuid parses as an int.
     */
    public int uid;
    /**
     * Starts as an empty string, and reset puts it back to "".
     */
    public String appToken = "";
    public String appUniqueToken = "";
    public long timestamp;
    public String nonce;
    private String deviceId;
    public String sessionId;
    public String sign;
    public String userId;
    /**
     * Resource list for the session. init replaces it with an empty list, reset sets it to null,
     * and addResource recreates it when it is null.
     */
    public List<ResourceItem> resources;
    private String meetingId;
    public String archiveName;
    public String sessionToken;
    public long wallPaperId;
    public String areaToken = "";
    public String reserved1;
    public String reserved2;
    public String reserved3;
    public String reserved4;
    public String reserved5;
    public String beLaunchParams = "";
    public String lsLaunchParams = "";
    public int roomPriority;
    private int queueLevel;
    public int unusedQueue = 1;
    /**
     * Modes this client offers. getSupportModeFlags ORs together the bits that modeFlags gives
     * them.
     */
    public List<PlayMode> supportModes = new ArrayList<>();
    /**
     * One bit per PlayMode, filled by initModeFlags during init. The values match the constants in
     * getJoinModeFlag.
     */
    private Map<PlayMode, Integer> modeFlags = new HashMap<>();
    /**
     * Null means no join mode, which gives a join flag of 0.
     */
    private PlayMode joinMode;
    /**
     * Defaults to 2, and reset restores 2.
     */
    public int allocateResourceType = 2;
    /**
     * init sets this to 2 when sessionMode is 2 and to 1 otherwise. getNegotiatedProtocol falls
     * back to it when beStreamProtocol is 0.
     */
    private int streamProtocol;
    /**
     * When nonzero, this value takes precedence over streamProtocol in getNegotiatedProtocol.
     */
    private int beStreamProtocol;
    private long startTime;
    private boolean disableDecodeFlow;
    private boolean enableVfr;
    public boolean tryH264;
    public boolean h265;
    //是否强制横屏
    public boolean fullLandScape;
    public boolean refreshOnFocus;
    public boolean disableInputDevices;
    private int kickedUuid;
    private int targetUuid;
    private boolean enableNativeIME;
    private boolean nativeFullScreen;
    public boolean ipV6Priority;
    private boolean interceptCmdAndConsume;
    /**
     * Starts at 1. init sets 2 when PlayConfig's alternate mode is enabled.
     */
    public int sessionMode = 1;
    private int rtcRenderType;
    private int rSetId;
    public long entryUuid;
    private boolean openFloatViewInput;
    /**
     * setJoinMode also forces this to true when joining in Watch mode.
     */
    public boolean disableAllInputCmd;
    //usb 直驱服务
    public boolean openUsbDriverService;
    public boolean openGamePadMouseMode;
    public PrintScreenEntity printScreen;
    public ScanCodeEntity scanCode;
    public Context appContext;
    public String deviceModel;
    public boolean noFreeVPad;
    private boolean systemMouseHide;
    public ReportParams reportParams = new ReportParams();

    //音量大小
    public int volume = 100;

    private JSONObject baseInfo;

    /**
     * Starts as PORTRAIT and is recomputed by applyOrientation from the current Configuration.
     */
    public PlayOrientation orientation = PlayOrientation.PORTRAIT;

    public boolean pendingFlag;
    public boolean enableFlag;
    /**
     * setRelativeMode writes this field only when the new value differs from the stored one.
     */
    public boolean relativeMode;
    public boolean unusedFlag;

    /**
     * Gives each of the five modes its own bit, so a set of modes can be ORed into one mask. put
     * overwrites existing entries, so a second init leaves the same map.
     */
    private void initModeFlags() {
        modeFlags.put(PlayMode.CutScreen, 0x01);
        modeFlags.put(PlayMode.Assist, 0x02);
        modeFlags.put(PlayMode.Against, 0x04);
        modeFlags.put(PlayMode.Watch, 0x08);
        modeFlags.put(PlayMode.Meeting, 0x10);
    }

    public boolean isWatchMode() {
        return joinMode == PlayMode.Watch;
    }

    public boolean isNativeFullScreen() {
        return nativeFullScreen;
    }

    public boolean isNoFreeVPad() {
        return this.noFreeVPad;
    }

    /**
     * True only when neither the support list nor the join mode yields a bit, for example an empty
     * supportModes list with joinMode null. A non-empty list of mapped modes always gives a
     * nonzero mask, because every table value is nonzero.
     */
    public boolean isModeUnset() {
        return getSupportModeFlags() == 0 && getJoinModeFlag() == 0;
    }

    public boolean isOpenFloatViewInput() {
        return this.openFloatViewInput;
    }

    public boolean isSystemMouseHide() {
        return systemMouseHide;
    }

    public boolean isTryH264() {
        return tryH264;
    }

    /**
     * Clears per-session tokens, resources and launch parameters, and restores
     * allocateResourceType to its default of 2. Identity fields such as appId, userId and
     * deviceId are kept.
     */
    public void reset() {
        this.appToken = "";
        this.appUniqueToken = "";
        this.resources = null;
        this.openUsbDriverService = false;
        this.areaToken = "";
        this.beLaunchParams = "";
        this.lsLaunchParams = "";
        this.allocateResourceType = 2;
        this.disableDecodeFlow = false;
    }

    public void noop(String fromCaller) {
    }

    public void setAllocateResourceType(int type) {
        VIULogger.water(9, "DataCenter", "API-> setAllocateResourceType=" + type);
        this.allocateResourceType = type;
    }


    public void setEntryUuid(long uuid) {
        VIULogger.water(9, "DataCenter", "API-> setEntryUuid=" + uuid);
        this.entryUuid = uuid;
    }

    /**
     * @param context 应用上下文
     */
    public void applyOrientation(Context context) {
        // A null context leaves orientation and fullLandScape unchanged.
        if (context == null) {
            return;
        }
        Configuration orientation = context.getResources().getConfiguration();
        // Only ORIENTATION_LANDSCAPE counts as landscape. A portrait or undefined configuration
        // sets fullLandScape to false and orientation to PORTRAIT.
        setFullLandScape(orientation.orientation == Configuration.ORIENTATION_LANDSCAPE);
        this.orientation = orientation.orientation == Configuration.ORIENTATION_LANDSCAPE ? PlayOrientation.LANDSCAPE
                : PlayOrientation.PORTRAIT;
        VIULogger.water(9, "AppData", "App orientation: " + ((this.orientation.ordinal() == 0)
                ? "LANDSCAPE"
                : "PORTRAIT"));
    }

    /**
     * appContext must be non-null, because getApplicationContext is called on it. The application
     * context is stored, not the context that was passed in.
     */
    public void init(Context appContext, String appId, String accessKey, String bizId, String sign,
                     long timestamp, String nonce, String uuid, String appToken, boolean isPhone) {
        this.appContext = appContext.getApplicationContext();
        this.appId = appId;
        this.accessKey = accessKey;
        this.bizId = bizId;
        this.uuid = uuid;
        this.appToken = appToken;
        this.phone = isPhone;
        this.sign = sign;
        this.timestamp = timestamp;
        this.nonce = nonce;

        // A non-numeric uuid leaves the int uid at its previous value (0 on a new instance),
        // while uuid still keeps the raw string.
        try {
            this.uid = Integer.parseInt(uuid);
        } catch (NumberFormatException e) {
        }
        // Starts the resource list empty and discards any earlier entries.
        this.resources = new ArrayList<>();

        deviceModel = Build.BRAND + " " + Build.MODEL;
        // appName is the application label from the package manager, converted to a string.
        appName = String.valueOf(this.appContext.getApplicationInfo().loadLabel(this.appContext.getPackageManager()));

        // The mode table must be filled here before getSupportModeFlags is used.
        initModeFlags();
        // sessionMode 2 also sets streamProtocol to 2. With alternate mode off, both values are 1.
        this.sessionMode = PlayConfig.getInstance().isAlternateModeEnabled() ? 2 : 1;
        this.streamProtocol = sessionMode == 2 ? 2 : 1;
        // Orientation comes from the context passed in. The device id lookup runs last, after
        // appContext has been set.
        this.applyOrientation(appContext);
        loadDeviceId(appContext);
    }


    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    /**
     * 设置截屏对象
     */
    public void setPrintScreen(PrintScreenEntity printScreen) {
        // printScreen must be non-null, because toString is called on it for the log.
        VIULogger.water(9, "DataCenter","API-> setSessionId=" + printScreen.toString());
        this.printScreen = printScreen;
    }

    /**
     * 设置扫描数据
     */
    public void setScanCode(ScanCodeEntity scanCodeData) {
        this.scanCode = scanCodeData;
    }

    /**
     * Maps the game type to a numeric resource type: STEAM 1, LEGEND 2, CLOUD_NATIVE_GAME 3,
     * PASS_THROUGH 4. Any other type keeps 0. Each call appends a new item with flag 1, so adding
     * the same game twice gives two entries.
     */
    public void addResource(GameType type, String gameId) {
        int resourceType = 0;
        switch (type) {
            case STEAM:
                resourceType = 1;
                break;
            case LEGEND:
                resourceType = 2;
                break;
            case CLOUD_NATIVE_GAME:
                resourceType = 3;
                break;
            case PASS_THROUGH:
                resourceType = 4;
                break;
        }

        ResourceItem resource = new ResourceItem();
        resource.type = resourceType;
        resource.gameId = gameId;
        resource.flag = 1;
        // reset leaves resources null, so the list is recreated here before the add.
        if (resources == null) {
            resources = new ArrayList<ResourceItem>();
        }
        resources.add(resource);
    }

    /**
     * Joining as Watch also disables all input commands. Switching to another mode later does not
     * turn them back on.
     */
    public void setJoinMode(PlayMode joinMode) {
        VIULogger.water(9, "DataCenter", "API-> setJoinMode=" + joinMode);
        this.joinMode = joinMode;
        if (joinMode == PlayMode.Watch) {
            this.setDisableAllInputCmd(true);
        }
    }

    public void setAppToken(String loginToken) {
        // A null or empty token is logged as is; any other value is masked as ***.
        VIULogger.water(9,"DataCenter","API-> setAppToken=" + (TextUtils.isEmpty(loginToken) ? loginToken : "***"));
        this.appToken = loginToken;
    }

    /**
     * modes must be non-null, because it is stored first and then toString is called on it for the
     * log.
     */
    public void setSupportModes(List<PlayMode> modes) {
        this.supportModes = modes;
        VIULogger.water(9,"DataCenter","API-> setSupportMode=" + modes.toString());
    }

    public void setBaseInfo(JSONObject jsonObject) {
        VIULogger.water(9,"DataCenter","API-> setBaseInfo" + jsonObject);
        this.baseInfo = jsonObject;
    }

    public void setEnableNativeIME(boolean enableNativeIME) {
        VIULogger.water(9,"DataCenter", "API-> enableNativeIME=" + enableNativeIME);
        this.enableNativeIME = enableNativeIME;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public void setBeStreamProtocol(int beStreamProtocol) {
        VIULogger.water(9,"DataCenter","API-> setBeStreamProtocol=" + beStreamProtocol);
        this.beStreamProtocol = beStreamProtocol;
    }

    public void setWallPaperId(long wallPaperId) {
        VIULogger.water(9,"DataCenter", "API-> setWall_paper_id=" + wallPaperId);
        this.wallPaperId = wallPaperId;
    }
    /// 获取设备id
    public void loadDeviceId(Context context) {
        if (context == null) {
            return;
        }
        // The context argument is only checked for null. The ANDROID_ID lookup uses the content
        // resolver of the DataCenter singleton's app data, so that instance's appContext must
        // already be set.
        deviceId = Settings.Secure.getString(DataCenter.getInstance().getAppData().appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        VIULogger.water(9, "AppData", "setDeviceId "+ deviceId);
    }

    public String getDeviceId(){
        // A null or empty id triggers another lookup through appContext before the id is returned.
        if(TextUtils.isEmpty(deviceId)){
            loadDeviceId(appContext);
        }
        return  deviceId;
    }

    public void setAppUniqueToken(String appUniqueToken) {
        // Masked in the log the same way as the app token.
        VIULogger.water(9, "DataCenter", "API-> setAppUniqueToken=" + (TextUtils.isEmpty(appUniqueToken) ? appUniqueToken : "***"));
        this.appUniqueToken = appUniqueToken;
    }

    public void setDisableAllInputCmd(boolean disableAllInputCmd) {
        VIULogger.water(9,"DataCenter","API-> setDisableAllInputCmd=" + disableAllInputCmd);
        this.disableAllInputCmd = disableAllInputCmd;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public void setSessionMode(int sessionMode) {
        this.sessionMode = sessionMode;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setDisableDecodeFlow(boolean disableDecodeFlow) {
        VIULogger.water(9,"DataCenter","API-> setDisableDecodeFlow=" + disableDecodeFlow);
        this.disableDecodeFlow = disableDecodeFlow;
    }

    public void setHideParentView(boolean hideParentView) {
        VIULogger.water(9,"DataCenter","API-> setHideParentView=" + hideParentView);
    }

    public JSONObject getBaseInfo() {
        return baseInfo;
    }

    public void setKickedUuid(int kickedUuid) {
        VIULogger.water(9, "DataCenter", "API-> setKickedUuid= " + kickedUuid);
        this.kickedUuid = kickedUuid;
    }

    public void setArchiveName(String archiveName) {
        VIULogger.water(9,"DataCenter","API-> setArchiveName=" + archiveName);
        this.archiveName = archiveName;
    }

    public void setDisableInputDevices(boolean disableInputDevices) {
        VIULogger.water(9,"DataCenter","API-> setDisableInputDevices=" + disableInputDevices);
        this.disableInputDevices = disableInputDevices;
    }

    public String getDeviceType() {
        // Reads the phone flag from the DataCenter singleton's app data, not from this instance. A
        // false value gives android-tv.
        return !DataCenter.getInstance().getAppData().phone ? "android-tv" : "android-phone";
    }

    public void setQueueLevel(int queueLevel) {
        VIULogger.water(9, "DataCenter", "API-> setQueueLevel= " + queueLevel);
        this.queueLevel = queueLevel;
    }

    public void setAreaToken(String areaToken) {
        VIULogger.water(9, "DataCenter", "API-> setAreaToken=" + (TextUtils.isEmpty(areaToken) ? areaToken : "***"));
        this.areaToken = areaToken;
    }

    public void setEnableVfr(boolean enableVfr) {
        VIULogger.water(9, "DataCenter", "API-> setEnableVfr=" + enableVfr);
        this.enableVfr = enableVfr;
    }

    /**
     * The bizId checks run in order and the first match wins. For example "lightplay_sdk_tv"
     * gives 3, and any bizId containing "iptv" also gives 3. bizId must be non-null once the
     * first equals check fails, because contains is then called on it.
     */
    public int getClientType() {
        // Falls back to 1 when no rule matches. "lightplay_sdk_tvbox" gives 6, because it neither
        // equals the tv id nor contains "iptv".
        int clientType = 1;
        if ("lightplay_sdk_android".equals(bizId)) {
            clientType = 2;
        } else if ("lightplay_sdk_tv".equals(bizId) || bizId.contains("iptv")) {
            clientType = 3;
        } else if ("lightplay_sdk_tvbox".equals(bizId)) {
            clientType = 6;
        }
        return clientType;
    }

    public void setRSetId(int rSetId) {
        VIULogger.water(9, "DataCenter", "API-> setRSetID= " + rSetId);
        this.rSetId = rSetId;
    }

    public void setBeLaunchParams(String launchParamsBe) {
        VIULogger.water(9, "DataCenter", "API-> setBELaunchExternalParmas=" + launchParamsBe);
        this.beLaunchParams = launchParamsBe;
    }

    /**
     * Whether the stream view refreshes its video when the window regains focus (API 26+).
     */
    public boolean needsRefreshOnFocus() {
        return refreshOnFocus;
    }

    public void setFullLandScape(boolean fullLandScape) {
        VIULogger.water(9, "DataCenter", "API-> setFullLandScape=" + fullLandScape);
        this.fullLandScape = fullLandScape;
    }

    public void setRoomPriority(int roomPriority) {
        VIULogger.water(9,"DataCenter","API-> setRoomPriority=" + roomPriority);
        this.roomPriority = roomPriority;
    }


    public void setH265(boolean h265) {
        VIULogger.water(9, "DataCenter", "API-> AppData->setH265=" + h265);
        this.h265 = h265;
    }

    public void setRtcRenderType(int rtcRenderType) {
        VIULogger.water(9, "DataCenter", "API-> setRtcRenderType=" + rtcRenderType);
        this.rtcRenderType = rtcRenderType;
    }

    public void setLsLaunchParams(String launchParamsLs) {
        VIULogger.water(9,"DataCenter","API-> setLSLaunchExternalParmas=" + launchParamsLs);
        this.lsLaunchParams = launchParamsLs;
    }

    public boolean isEnableVfr() {
        return enableVfr;
    }

    public long getEntryUuid() {
        return this.entryUuid;
    }

    public void setStreamProtocol(int streamProtocol) {
        VIULogger.water(9, "DataCenter", "API-> setStreamProtocol=" + streamProtocol);
        this.streamProtocol = streamProtocol;
    }

    public void setMeetingId(String meetingId) {
        VIULogger.water(9, "DataCenter", "API-> setMeetingId= " + meetingId);
        this.meetingId = meetingId;
    }

    public void setInterceptCmdAndConsume(boolean interceptCmdAndConsume) {
        VIULogger.water(9, "DataCenter", "API-> setInterceptCmdAndConsume= " + interceptCmdAndConsume);
        this.interceptCmdAndConsume = interceptCmdAndConsume;
    }

    public int getSessionMode() {
        return this.sessionMode;
    }

    public void setTargetUuid(int targetUuid) {
        VIULogger.water(9, "DataCenter", "API-> setTargetUuid=" + targetUuid);
        this.targetUuid = targetUuid;
    }

    public void setSessionId(String sessionId) {
        VIULogger.water(9, "DataCenter", "API-> setSessionId=" + sessionId);
        this.sessionId = sessionId;
    }

    public void setIpV6Priority(boolean ipV6Priority) {
        VIULogger.water(9, "DataCenter", "API-> setIpV6Priority=" + ipV6Priority);
        this.ipV6Priority = ipV6Priority;
    }

    /**
     * Uses the same bits as modeFlags, written out as constants, so it works even before init. For
     * example, Meeting gives 0x10 and null gives 0.
     */
    public int getJoinModeFlag() {
        if (joinMode == null) {
            return 0;
        } else if (joinMode == PlayMode.CutScreen) {
            return 0x01;
        } else if (joinMode == PlayMode.Assist) {
            return 0x02;
        } else if (joinMode == PlayMode.Against) {
            return 0x04;
        } else if (joinMode == PlayMode.Watch) {
            return 0x08;
        } else if (joinMode == PlayMode.Meeting) {
            return 0x10;
        }
        return 0;
    }

    public void setVolume(int volume) {
        VIULogger.water(9, "DataCenter", "API-> setVolume= " + volume);
        this.volume = volume;
    }


    public void setNativeFullScreen(boolean nativeFullScreen) {
        VIULogger.water(9, "DataCenter", "API-> setNativeFullScreen=" + nativeFullScreen);
        this.nativeFullScreen = nativeFullScreen;
    }

    public int getKickedUuid() {
        return kickedUuid;
    }

    public void setNoFreeVPad(boolean noFreeVPad) {
        VIULogger.water(9, "DataCenter", "API-> noFreeVPad=" + noFreeVPad);
        this.noFreeVPad = noFreeVPad;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setOpenFloatViewInput(boolean openFloatViewInput) {
        VIULogger.water(9, "DataCenter", "API-> setOpenFloatViewInput" + openFloatViewInput);
        this.openFloatViewInput = openFloatViewInput;
    }

    public String getMeetingId() {
        return this.meetingId;
    }

    public void setOpenGamePadMouseMode(boolean openGamePadMouseMode) {
        VIULogger.water(9, "DataCenter", "API-> setOpenGamePadMouseMode=" + openGamePadMouseMode);
        this.openGamePadMouseMode = openGamePadMouseMode;
    }

    /**
     * ORs the bit of every listed mode. For example, [Assist, Watch] gives 0x02 | 0x08 = 0x0A, and
     * a duplicate entry leaves the result unchanged.
     */
    public int getSupportModeFlags() {
        if (supportModes == null || supportModes.size() == 0) {
            return 0;
        }

        int flags = 0;
        for (int i = 0; i < supportModes.size(); i++) {
            PlayMode mode = supportModes.get(i);
            // Every listed mode must be in modeFlags, which init fills. get returns null for an
            // absent mode, and unboxing that null throws NullPointerException.
            flags |= modeFlags.get(mode);
        }
        return flags;
    }

    public void setOpenUsbDriverService(boolean openUsbDriverService) {
        VIULogger.water(9, "DataCenter", "API-> setOpenUsbDriverService=" + openUsbDriverService);
        this.openUsbDriverService = openUsbDriverService;
    }

    public PrintScreenEntity getPrintScreen() {
        return printScreen;
    }

    public void setRelativeMode(boolean relativeMode) {
        // Logs and stores only when the value changes, so repeated cursor updates with the same
        // state produce no log lines.
        if (this.relativeMode != relativeMode) {
            VIULogger.water(4, "DataCenter", "receive cursor changed，isHideLocal :" + relativeMode);
            VIULogger.water(9, "DataCenter", "API-> setRelativeMode=" + relativeMode);
            this.relativeMode = relativeMode;
        }
    }

    public int getQueueLevel() {
        return queueLevel;
    }

    public void setSystemMouseHide(boolean systemMouseHide) {
        VIULogger.water(9, "DataCenter", "API-> setSystemMouseHide= " + systemMouseHide);
        this.systemMouseHide = systemMouseHide;
    }

    public int getRSetId() {
        return this.rSetId;
    }

    public void setTryH264(boolean tryH264) {
        VIULogger.water(9, "DataCenter", "API-> setTryH264=" + tryH264);
        this.tryH264 = tryH264;
    }

    public int getRtcRenderType() {
        return rtcRenderType;
    }

    public ScanCodeEntity getScanCode() {
        return this.scanCode;
    }

    public int getNegotiatedProtocol() {
        // Uses beStreamProtocol when it is nonzero, otherwise streamProtocol when it is positive,
        // otherwise 1. For example, be 0 and stream 0 give 1, be 0 and stream 2 give 2, and be 3
        // gives 3.
        int protocol = beStreamProtocol == 0 ? streamProtocol > 0 ? streamProtocol : 1 : beStreamProtocol;
        // When RtcConfig reports its class as unavailable, the result is 2 whatever the stored
        // values are.
        return !RtcConfig.isClassAvailable() ? 2 : protocol;
    }

    public int getTargetUuid() {
        return targetUuid;
    }

    public long getWallPaperId() {
        return this.wallPaperId;
    }

    public boolean isDisableDecodeFlow() {
        return disableDecodeFlow;
    }

    public boolean isEnableNativeIME() {
        return enableNativeIME;
    }

    public boolean isInterceptCmdAndConsume() {
        return interceptCmdAndConsume;
    }

    // Values of the session that the area server and the API calls fill in.
    public String userToken;
    public boolean needNewDev;
    private boolean keepArea;
    public List<DeviceParam> launchParams;
    public int netType;
    public String clientIsp;
    public String clientCity;
    public String clientCountry;
    public String clientProvince;
    public String clientAddress;
    public String appName;
    private int gameType;
    private int defaultTvMouseMode;
    private boolean specialMode;
    private boolean mouseScene;
    private boolean tvMouseMode;

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setAppUserId(String userId) {
        VIULogger.water(9, "DataCenter", "API-> setAppUserId=" + userId);
        this.userId = userId;
    }

    /** The user's account id is the uuid given at init. */
    public String getAccountId() {
        return uuid;
    }

    /**
     * Stores the context exactly as given, unlike init, which keeps the application context.
     */
    public void setContext(Context context) {
        this.appContext = context;
    }

    /** Whether the allocated area is kept when the session is released. */
    public boolean isKeepArea() {
        return keepArea;
    }

    public void setGameType(int gameType) {
        VIULogger.water(9, "DataCenter", "API-> setGameType=" + gameType);
        this.gameType = gameType;
    }

    public int getGameType() {
        return gameType;
    }

    public int getDefaultTvMouseMode() {
        return defaultTvMouseMode;
    }

    public void setSpecialMode(boolean specialMode) {
        VIULogger.water(9, "DataCenter", "setSpecialMode=" + specialMode);
        this.specialMode = specialMode;
    }

    public void setMouseScene(boolean mouseScene) {
        this.mouseScene = mouseScene;
    }

    public void setTvMouseMode(boolean tvMouseMode) {
        this.tvMouseMode = tvMouseMode;
    }
}
