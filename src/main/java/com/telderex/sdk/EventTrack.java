/*
 * Routes analytics through GrowingIO and a separate event tracker. initialize starts GrowingIO
 * when AnalyticsSwitch is enabled, keeping collection off until the stored privacy flag is set.
 * When Analytics is enabled, it also creates the tracker with uploading off. enableDataCollect
 * turns both on after consent. The other methods forward events or store user, channel and network
 * attributes. enableDataCollect and setDebugMode dereference the tracker, so initialize must run
 * first.
 */
package com.telderex.sdk;

import android.app.Application;
import android.os.Bundle;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.telderex.base.YiKeApp;
import com.telderex.micro.analytics.AnalyticsLog;
import com.telderex.micro.log.BizIdUtil;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.micro.report2.ServiceHub;
import com.telderex.micro.track.Analytics;
import com.telderex.micro.track.AnalyticsSwitch;
import com.telderex.micro.track.EventReporter;

public class EventTrack {

    /**
     * 上传隐私检查授权后 ,调用以下方法
     */
    public static void enableDataCollect() {
        // The flag is persisted, so this block runs only until consent is first recorded, and
        // later calls to initialize leave collection on.
        boolean isLegalCheckDone = PrefsHelper.getBoolean("yike_legal_check");
        if (!isLegalCheckDone) {
            if (AnalyticsSwitch.isEnabled()) {
                GrowingIO.getInstance().enableDataCollect();
                GrowingIO.getInstance().setAndroidIdEnable(true);
            }
            PrefsHelper.putBoolean("yike_legal_check", true);
        }

        if (Analytics.isEnabled()) {
            // Needs initialize() to have set the event tracker first; otherwise tracker is
            // null here.
            com.telderex.micro.event.EventReporter.tracker.reporter.uploading = true;
        }
    }


    public static void initialize(Application application) {
        YiKeApp.setContext(application);

        if (AnalyticsSwitch.isEnabled()) {
            Configuration configuration = new Configuration()
                .setChannel("MicroApp");
            // 隐私检查未完成前，关闭用户数据收集
            boolean isLegalCheckDone = PrefsHelper.getBoolean("yike_legal_check");
            // Without the flag, GrowingIO starts with data collection and the Android ID, IMEI and
            // Google ad ID all disabled.
            if (!isLegalCheckDone) {
                configuration.disableDataCollect();
                configuration.setAndroidIdEnable(false);
                configuration.setImeiEnable(false);
                configuration.setGoogleAdIdEnable(false);
            }
            GrowingIO.startWithConfiguration(application, configuration);
        }

        if (Analytics.isEnabled()) {
            // Each call to initialize replaces the shared tracker with a new ServiceHub.
            com.telderex.micro.event.EventReporter.tracker = new ServiceHub(application);
        }

        if (Analytics.isEnabled()) {
            // Uploading stays off until enableDataCollect sets it to true.
            com.telderex.micro.event.EventReporter.tracker.reporter.uploading = false;
        }
    }

    public static void setDebugMode(boolean debugMode) {
        Logger2.logDebug("Statistics", "setDebugMode: " + debugMode);
        if (Analytics.isEnabled()) {
            // The tracker's debug flag and AnalyticsLog.debug are set together.
            com.telderex.micro.event.EventReporter.tracker.reporter.debug = debugMode;
            AnalyticsLog.debug = debugMode;
        }
    }

    /**
     *  上传事件统计数据
     * @param eventCode 事件Id
     */
    public static void event(String eventCode) {
        // GrowingIO always receives the event; the own collector receives it only when Analytics
        // is enabled.
        EventReporter.report(eventCode, null);

        if (Analytics.isEnabled()) {
            com.telderex.micro.event.EventReporter.reportEvent(eventCode, null);
        }
    }


    /**
     * 上传事件统计数据
     * @param eventCode  事件Id
     * @param extra      事件参数信息
     */
    public static void event(String eventCode, Bundle extra) {
        EventReporter.report(eventCode, extra);

        if (Analytics.isEnabled()) {
            com.telderex.micro.event.EventReporter.reportEvent(eventCode, extra);
        }
    }


    /**
     * * 初始化 基础项目的信息
     * @param bizId    事业部
     * @param customer 平台类型
     */
    public static void initUserVariable(String bizId, String customer) {
        AnalyticsSwitch.setProperty("bizid", bizId);
        AnalyticsSwitch.setProperty("customer", customer);
        // The tracker gets the bizId converted by BizIdUtil under "biz", while AnalyticsSwitch
        // keeps the raw value.
        Analytics.put("biz", BizIdUtil.toBizId(bizId));
        Analytics.put("customer", customer);
    }


    /**
     * 设置渠道信息
     * @param platformId 写入 channel_id
     * @param channelId  写入 channel
     */
    public static void setChannel(String platformId, String channelId) {
        Analytics.put("channel_id", platformId);
        Analytics.put("channel", channelId);
    }


    /**
     * 设置 微端实例的类型
     * @param instanceType 实例类型
     */
    public static void setMicroType(int instanceType) {
        Analytics.put("micro_type", instanceType);
    }

    /**
     * 设置 当前网络类型
     * @param networkType 当前网络类型
     */
    public static void setNetworkType(String networkType) {
        AnalyticsSwitch.setProperty("networkType", networkType);

        // The check is case-sensitive. "wifi" gives 1, while "WIFI" or "4g" gives 2. A null
        // networkType throws NullPointerException.
        boolean wifiOK = networkType.contains("wifi");
        Analytics.putInt("net_type", wifiOK ? 1 : 2);
    }

    /**
     * 设置用户分组ID
     * @param userGroup 用户分组编号
     */
    public static void setUserGroup(int userGroup) {
        AnalyticsSwitch.setProperty("uesrgroup", String.valueOf(userGroup));
        // The same number is stored as a string property and as an int field.
        Analytics.putInt("user_group", userGroup);
    }

}
