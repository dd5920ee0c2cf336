/*
 * Holds device, account and session-wide values in one mutable object: init(Context) fills the
 * version, device data, network addresses, preferences and the HEVC decoder probe, and the setters
 * record values pushed in by the host app, several of them also writing a line through VIULogger.
 * init reads DataCenter's init params, so those must be in place before it runs, and it must run
 * before anything reads supportHevc, preCreateStatus, mac or localIp. reset clears only some
 * device and display fields, and the addresses, versions and flags keep their values. The
 * background flag has three identical getters and is changed only by init and setOnBack.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.text.TextUtils;

import com.draletro.core.common.log.LogHelper;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.utils.TimeUtils;
import com.draletro.play.binding.audio.AudioStatusManager;
import com.draletro.play.binding.video.FrameClock;
import com.draletro.play.binding.video.VideoRenderer;
import com.draletro.play.preferences.PreferenceStore;
import com.draletro.player.utils.ExceptionUtils;

public class DataCenterInfo {
    public String accountId;           // 用户账号Id
    public String sdkVersion = "";       // SDK版本
    public String gameCode = "";         // 游戏code
    public int buildNumber = 0;
    public int networkMode;  // 运行模式
    public String deviceModel = "";  // 设备型号
    public String osVersion = "";          // 系统版本
    public String logPath = "/sdcard/lplogs";        // 日志路径
    /**
     * Stored as 1 or 0 rather than a boolean: setShowCursor writes it and isShowCursor treats only
     * 1 as true, so any other value written straight into this public field reads as false.
     */
    public int showCursor = 0;                // 显示鼠标
    /**
     * Becomes 1 in init only after VideoRenderer.preCreateDecoder returns without throwing, and
     * stays 0 when no HEVC decoder is found or pre-creation throws.
     */
    public int preCreateStatus = 0;             // 预创建状态
    public PreferenceStore preferences = null;                    // 保存信息
    public String publicIp = "";       // 用户公网IP
    public String mac = "";            // 设备MAC
    public String localIp = "";        // 本机IP
    public String userIp = "";         // 用户IP
    public String clientIp = "";       // 客户端IP(查询所得)
    public String defaultIp = "";      // 客户端IP缺省值
    public String lsVersion = "";      // LS版本
    /**
     * True when FrameClock.findDecoder returned a codec for video/hevc during init, and false
     * until init runs.
     */
    public boolean supportHevc;        // 是否支持HEVC解码
    public String metaData = "";       // 接入方元数据
    public String gameId = "";         // 当前游戏ID
    /**
     * Final, so the same GpuInfo object stays attached. init fills fingerprint from
     * Build.FINGERPRINT, and nothing in this class sets renderer.
     */
    public final GpuInfo gpuInfo = new GpuInfo();

    public static class GpuInfo {
        public String renderer = "";
        public String fingerprint = "";
    }

    private boolean existInputDevices;  // 外设输入
    private boolean onBack;                     // app是否在后台
    public int areaAccessPort;
    private String devIdentity;
    /**
     * Static, so every instance shares it: each init call adds one, and nothing in this class
     * lowers it.
     */
    public static int instanceCount = 0;
    // 重置部分信息
    public void reset() {
        // preferences becomes null here, so code that reads it after reset must handle null until
        // init loads the store again.
        deviceModel = "";
        osVersion = "";
        logPath = "/sdcard/lplogs";
        showCursor = 0;
        preferences = null;
    }

    /**
     * API: 配置游戏接入服务器的端口号
     *
     * @param area_access_port 接入服务器地址端口
     */
    public void setAreaAccessPort(int area_access_port) {
        VIULogger.water(9, "DataCenter", "API-> area_access_port=" + area_access_port);
        this.areaAccessPort = area_access_port;
    }

    public void init(Context context) {
        // The flag is cleared directly rather than through setOnBack, so AudioStatusManager is not
        // notified of this change.
        onBack = false;
        // Before init, sdkVersion is empty, so getVersionForBE returns 0 and getFullVersion
        // returns ".0".
        sdkVersion = "6.71";
        buildNumber = 0;
        // The Context argument is used only for the device model. The preference store below is
        // loaded from the appContext held in DataCenter's init params instead.
        this.deviceModel = TimeUtils.getDeviceModel(context);
        this.osVersion = TimeUtils.getOsVersion();
        this.accountId = DataCenter.getInstance().getInitParams().getAccountId();
        instanceCount += 1;

        this.mac = readMac();
        this.localIp = readLocalIp();
        // userIp starts as the local address, and no setter in this class changes it afterwards.
        this.userIp = this.localIp;
        this.gpuInfo.fingerprint = android.os.Build.FINGERPRINT;

        // Preferences are loaded before FrameClock.init because their decoder setting is passed to
        // it. A null store passes an empty string instead.
        preferences = PreferenceStore.load(DataCenter.getInstance().getInitParams().appContext);
        FrameClock.init(DataCenter.getInstance().getInitParams().appContext, preferences == null ? "" : preferences.decoderSetting);
        MediaCodecInfo mediaCodecInfo = FrameClock.findDecoder("video/hevc", -1, true, false);
        supportHevc = mediaCodecInfo != null;
        if (mediaCodecInfo == null) {
            preCreateStatus = 0;
        } else {
            // A throw here is reported as a setup failure and init returns early with
            // preCreateStatus 0. The success code is posted only once pre-creation has completed.
            try {
                VideoRenderer.preCreateDecoder(mediaCodecInfo.getName());
            } catch (Exception e) {
                LogHelper.log("preCreate mediaCodec exception:" + e.getMessage());
                VIULogger.water(6, "SystemData", ExceptionUtils.getStackTraceString(e));
                ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_SETUP_PRE_PLAYER_FAILED);
                preCreateStatus = 0;
                return;
            }
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_SETUP_PRE_PLAYER_SUCC);
            preCreateStatus = 1;
        }

    }

    /**
     * API: 配置游戏接入服务器的地址
     *
     * @param area_access_address 接入服务器地址
     */
    public void setAreaAccessAddress(String area_access_address) {
        VIULogger.water(9, "DataCenter", "API-> area_access_address=" + area_access_address);
    }

    // 设置外设状态
    public void setExistInputDevices(boolean existInputDevices) {
        VIULogger.water(9, "DataCenter", "API-> setExistInputDevices=" + existInputDevices);
        this.existInputDevices = existInputDevices;
    }

    public String getDevIdentity() {
        return devIdentity;
    }

    /**
     * API: 配置运行模式
     */
    public void setNetworkMode(int network_mode){
        this.networkMode=network_mode;
    }

    // 设置设备ID
    public void setDevIdentity(String devIdentity) {
        VIULogger.water(9, "DataCenter", "API-> setDevIdentity=" + devIdentity);
        this.devIdentity = devIdentity;
    }

    //获取是否在后台的信息
    public boolean isOnBack() {
        return onBack;
    }

    public boolean isAppOnBack() {
        return onBack;
    }

    /** The SDK is suspended while the app is in the background. */
    public boolean isSuspended() {
        return onBack;
    }

    // 监听是否在后台
    public void setOnBack(boolean onBack) {
        // Only a real change logs and asks AudioStatusManager to update, so repeated calls with
        // the same value do nothing.
        if (this.onBack != onBack) {
            VIULogger.water(9, "DataCenter", "API-> setOnBack=" + onBack);
            this.onBack = onBack;
            AudioStatusManager.getInstance().updateAudioStatus();
        }
    }

    /* 获取SDK版本（后台需要） */
    public int getVersionForBE() {
        int version = 0;
        String versionStr = sdkVersion;
        // Each dot-separated part is multiplied by its factor and the results are summed: "6.71"
        // gives 6 * 1000000 + 71 * 1000 = 6071000. Parts past the second are ignored, so "6.71.2"
        // gives the same value.
        int[] factors = {1000000, 1000};

        try {
            // TextUtils.isEmpty also treats null as empty, so a null version returns 0 as well.
            if (TextUtils.isEmpty(versionStr)) {
                return 0;
            }

            // group by .
            String[] verData = versionStr.split("\\.");

            for (int c = 0; c < verData.length && c < factors.length; c++) {
                version += (Integer.parseInt(verData[c]) * factors[c]);
            }

        } catch (Exception e) {
            // A non-numeric part stops the loop, and the sum built so far is returned: "6.x" gives
            // 6000000.
            VIULogger.water(6, "DataCenter", "getVersionForBE exception:" + e.toString() + ", ver:" + versionStr);
        }

        return version;
    }

    // 设置游戏code
    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    // 设置显示鼠标
    public void setShowCursor(boolean showCursor) {
        VIULogger.water(9, "DataCenter", "API-> setShowCursor=" + showCursor);
        this.showCursor = showCursor ? 1 : 0;
    }

    // getter
    public boolean isShowCursor() {
        return this.showCursor == 1;
    }
    public boolean isExistInputDevices() {
        return existInputDevices;
    }

    public String getFullVersion() {
        // Appends buildNumber to sdkVersion, so after init this is "6.71.0".
        return sdkVersion+"."+buildNumber;
    }

    // 设置日志路径
    public void setLogPath(String logPath) {
        VIULogger.water(9, "DataCenter", "API-> setLogPath=" + logPath);
        this.logPath = logPath;
    }

    // 设置用户公网ip
    public void setPublicIp(String public_ip) {
        VIULogger.water(9, "DataCenter", "API-> publicIp=" + public_ip);
        this.publicIp = public_ip;
    }

    // 设置接入方元数据
    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    // 设置客户端IP
    public void setClientIp(String clientIp) {
        VIULogger.water(9, "DataCenter", "API-> setClientIp=" + clientIp);
        this.clientIp = clientIp;
    }

    /** The MAC of the first interface that reports one; Android hides it from apps since 6.0. */
    private static String readMac() {
        try {
            // Interfaces are scanned in enumeration order, and the first one with a non-empty
            // hardware address wins.
            for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                byte[] address = nif.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X pads each byte to two uppercase hex digits, and Formatter prints a
                    // negative byte as unsigned, so the bytes 0x0A and 0xFF become "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Also reached when the interface lookup throws, so callers get an empty string rather
        // than an exception.
        return "";
    }

    /** The first non-loopback IPv4 address of the device. */
    private static String readLocalIp() {
        try {
            for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(nif.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped, and the first remaining address
                    // across all interfaces is returned. The result is an empty string when no
                    // such address exists or the lookup throws.
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
