/*
 * Holds the quality-report settings that Gson parses from JSON. There is a platform group and a
 * detail group, each with whitelist regexes, URLs, a version, a frequency, an enabled flag and a
 * sender fail count, plus detection thresholds shared by both. After ComposeFromJson builds an
 * instance, checkPermit validates the platform frequency and clears each group's enabled flag when
 * the current device's UUID and IP (read from DataCenter) both fail its whitelists. The
 * isXEnabledSystem methods read those flags, so before checkPermit runs they report the raw
 * configured values.
 */
package com.draletro.core.datacenter.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QualityReportConfigInfo {
    public static String TAG = "QualityReportConfigInfo";

    //平台上报配置
    public String PLATFORM_UUID_WHITE_LIST = "";
    public String PLATFORM_IP_WHITE_LIST = "";
    public String PLATFORM_REPORT_URL = "";
    public String PLATFORM_REPORT_URL_DEBUG = "";
    public String PLATFORM_VERSION = "";
    public int PLATFORM_REPORT_FREQ_SEC = 0;
    public int PLATFORM_SYSTEM_ENABLED = 0;
    public int PLATFORM_SENDER_FAIL_MAXCOUNT = 0;

    //详细上报配置
    public String DETAIL_UUID_WHITE_LIST = "";
    public String DETAIL_IP_WHITE_LIST = "";
    public String DETAIL_REPORT_URL = "";
    public String DETAIL_REPORT_URL_DEBUG = "";
    public String DETAIL_VERSION = "";
    public int DETAIL_SYSTEM_ENABLED = 0;
    public int DETAIL_REPORT_FREQ_SEC = 0;
    public int DETAIL_SENDER_FAIL_MAXCOUNT = 0;

    public int VIDEO_KA_MIN_MS = 0;//视频卡顿判定卡顿时长
    public int VIDEO_BLACK_MIN_TIME_MS = 0;//视频黑屏判定持续时长
    public int FPS_LOW_MIN_PERCENT = 0;//帧率低判定帧率占比
    public int FPS_DROP_MIN_PERCENT = 0;//帧率不稳定判定帧率掉帧占比
    public int RTT_MIN_MS = 0;//RTT卡顿判定阈值
    public int RTT_PING_INTERVAL_MS = 0;//PING检测的间隔毫秒数
    public int RTT_PING_TIMOUT_MS = 0;//PING检测的超时毫秒数

    public QualityReportConfigInfo() {
    }

    /**
     * Parses the whole JSON into a fresh instance and logs every public field through toString
     * before returning it; Gson parse exceptions propagate to the caller.
     */
    public static QualityReportConfigInfo ComposeFromJson(String jsonStr) {
        QualityReportConfigInfo configInfo = new Gson().fromJson(jsonStr,
                new TypeToken<QualityReportConfigInfo>() {
                }.getType());
        VIULogger.water(9, TAG, "parse config:" + configInfo.toString());
        return configInfo;
    }

    /**
     * Returns true when either the UUID or the client IP matches its regex. matches() requires the
     * whole string to match, so regex "1234|5678" accepts UUID "5678" but not "56789". An empty
     * value or an empty regex leaves that side false, so two empty lists always return false. An
     * invalid regex throws PatternSyntaxException, which checkPermit catches.
     */
    public boolean checkMatched(String uuidRegex, String ipRegex, String title) {
        boolean uuidMatch = false;
        boolean ipMatch = false;

        String strUuid = DataCenter.get().getAppInfo().uuid;
        String strIp = DataCenter.get().getDeviceInfo().clientIp;

        if (!TextUtils.isEmpty(strUuid) && !TextUtils.isEmpty(uuidRegex)) {
            Pattern pattern = Pattern.compile(uuidRegex);
            Matcher matcher = pattern.matcher(strUuid);
            uuidMatch = matcher.matches();
        }

        if (!TextUtils.isEmpty(strIp) && !TextUtils.isEmpty(ipRegex)) {
            Pattern pattern = Pattern.compile(ipRegex);
            Matcher matcher = pattern.matcher(strIp);
            ipMatch = matcher.matches();
        }

        if (!uuidMatch && !ipMatch) {
            VIULogger.water(9, TAG, String.format("[%s] match regex fail! UUID:%s(%b), IP:%s(%b), UUID_LIST:%s, IP_LIST:%s", title, strUuid, uuidMatch, strIp, ipMatch, uuidRegex, ipRegex));
            return false;
        } else {
            VIULogger.water(9, TAG, String.format("[%s] match regex success! UUID:%s(%b), IP:%s(%b), UUID_LIST:%s, IP_LIST:%s", title, strUuid, uuidMatch, strIp, ipMatch, uuidRegex, ipRegex));
            return true;
        }
    }

    /**
     * Mutates the enabled flags in place and never sets one back to nonzero, so a second call
     * cannot re-enable a group.
     */
    public void checkPermit() {
        try {
            //异常用例，对属性值进行校验
            if (PLATFORM_REPORT_FREQ_SEC != 60 && PLATFORM_REPORT_FREQ_SEC != 120 && PLATFORM_REPORT_FREQ_SEC != 300 && PLATFORM_REPORT_FREQ_SEC != 600) {
                throw new Exception("PLATFORM_REPORT_FREQ_SEC format error,must be{60,120,300,600}:" + PLATFORM_REPORT_FREQ_SEC);
            }

            // Only a group that is currently enabled is tested, and a whitelist miss zeroes only
            // that group's flag.
            if (isPlatformEnabledSystem()) {
                if (!checkMatched(PLATFORM_UUID_WHITE_LIST, PLATFORM_IP_WHITE_LIST, "platform")) {
                    PLATFORM_SYSTEM_ENABLED = 0;
                }
            }

            if (isDetailEnabledSystem()) {
                if (!checkMatched(DETAIL_UUID_WHITE_LIST, DETAIL_IP_WHITE_LIST, "details")) {
                    DETAIL_SYSTEM_ENABLED = 0;
                }
            }
        } catch (Exception e) {
            VIULogger.water(6, TAG, "match regex exception:" + e.toString());
            PLATFORM_SYSTEM_ENABLED = 0;
            DETAIL_SYSTEM_ENABLED = 0;
        }
    }

    public boolean isPlatformEnabledSystem() {
        // Any nonzero value counts as enabled, including negatives.
        return (PLATFORM_SYSTEM_ENABLED == 0) ? false : true;
    }

    public boolean isDetailEnabledSystem() {
        return (DETAIL_SYSTEM_ENABLED == 0) ? false : true;
    }

    public boolean isEnabledSystem() {
        return isPlatformEnabledSystem() || isDetailEnabledSystem();
    }

    @Override
    public String toString() {
        String result = "";

        try {
            Class<?> info = this.getClass();
            // getFields also returns the public static TAG, so it appears in the output. A null
            // String field makes toString() throw; the catch logs it and returns only the text
            // built before that field.
            for (Field field : info.getFields()) {
                result += field.getName() + "=" + field.get(this).toString() + "; ";
            }
        } catch (Exception e) {
            VIULogger.water(9, TAG, "toString exception:" + e.toString());
        }

        return result;
    }
}
