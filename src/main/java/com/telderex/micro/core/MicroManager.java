/*
 * Public static entry point for a micro client. It validates startup settings, stores them in
 * GConfig and picks the micro type, then hands the work to ProxyMicroInner, the downloaders,
 * EventTrack and the messaging components. attach belongs in attachBaseContext and records the
 * asset and library directories before the inner attach. init then fills GConfig, falling back to
 * manifest meta-data for missing values, and sets up EventTrack and lifecycle statistics. The
 * micro type set at init (1 with one-install support, 2 without, 0 or a caller value through a
 * Bundle) decides whether setRunningConfig may later switch to resource mode (1) or APK mode (2).
 */
package com.telderex.micro.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.telderex.base.YiKeApp;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.channel.ApkChannelReader;
import com.telderex.micro.channel.ChannelInfo;
import com.telderex.micro.config.GameConfig;
import com.telderex.micro.download.ResDownloader;
import com.telderex.micro.bus.ConfigChangedEvent;
import com.telderex.micro.config.AppConfigFlags;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.loading.LoadBackground;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.theme.ThemeColorHolder;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.sdk.DebugSetting;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.YiKeManager;
import com.telderex.sdk.YikeProperties;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部接口
 * Description: MicroManager
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class MicroManager {
    private static final String TAG = "MicroManager";
    // Manifest meta-data keys used as fallbacks when the matching init argument is empty.
    private static final String MICRO_APP_ID = "MICRO_APP_ID";
    private static final String MICRO_BIZ_ID = "MICRO_BIZ_ID";
    private static final String MICRO_ACCESS_KEY = "MICRO_ACCESS_KEY";
    private static final String MICRO_SECRET = "MICRO_SECRET";
    private static final String MICRO_GAME_GID = "MICRO_GAME_GID";
    private static final String MICRO_GAME_CONFIG_URL = "MICRO_GAME_CONFIG_URL";
    private static final String MICRO_BIZ_TYPE = "MICRO_BIZ_TYPE";
    private static final String MICRO_CUSTOMER = "MICRO_CUSTOMER";

    // private构造方法，不能创建实例
    private MicroManager() {
    }

    /**
     * 目录示例：
     * "/sdcard/"
     * "/cccc/"
     */
    private static final String DIR_COMPILE = "\\/([\\w\\.]+\\/?)*";

    /**
     * 强制在Context的attachBaseContext方法之中执行
     * @param context
     * @param assetsPath
     * @param libPath
     */
    public static void attach(Context context, String assetsPath, String libPath) {
        // Paths are checked only when at least one is non-empty; null or empty paths skip the
        // check but are still stored below.
        if (!TextUtils.isEmpty(assetsPath) || !TextUtils.isEmpty(libPath)) {
            Matcher matcher;
            // The pattern must match the whole string: a leading slash, then any number of
            // word-or-dot segments, each optionally ending in a slash. "/sdcard/" and "/a/b.c"
            // pass. "sdcard/" fails for lack of a leading slash, and "/my-dir/" fails because \w
            // excludes the hyphen. "/" alone passes with zero segments.
            Pattern pattern = Pattern.compile(DIR_COMPILE);
            if (!TextUtils.isEmpty(assetsPath)) {
                matcher = pattern.matcher(assetsPath);
                if (!matcher.matches()) {
                    throw new RuntimeException("assetsPath illegal");
                }
            }
            if (!TextUtils.isEmpty(libPath)) {
                matcher = pattern.matcher(libPath);
                if (!matcher.matches()) {
                    throw new RuntimeException("libPath illegal");
                }
            }
        }
        // The values, null included, go into ResDownloader before the inner attach so both hold
        // the same paths; errors inside the inner attach are caught and logged by ProxyMicroInner,
        // not thrown.
        ResDownloader.staticTag = assetsPath;
        ResDownloader.libDirOverride = libPath;
        ProxyMicroInner.attach(context, ResDownloader.staticTag, ResDownloader.libDirOverride);
    }

    /**
     * 强制在Context的attachBaseContext方法之中执行
     *
     * @param context
     * @param assetsPath
     */
    public static void attach(Context context, String assetsPath) {
        // Passes a null library path, so only assetsPath is checked.
        attach(context, assetsPath, null);
    }

    /**
     * 强制在Context的attachBaseContext方法之中执行
     *
     * @param context
     */
    public static void attach(Context context) {
        // Both paths are null, so nothing is checked and the ResDownloader path fields are set to
        // null.
        attach(context, null);
    }

    public static void activityInit(Context context) {
        ProxyMicroInner.activityInit(context);
    }

    /**
     * 初始化方法,推荐在Application之中执行此初始化方法
     *
     * @param application
     */
    public static void init(Application application) {
        // Default overload: one-install support maps to micro type 1, and every credential comes
        // from manifest meta-data.
        init(application, true, null, null,
             null, null, null, null,
             null, null);
    }

    /**
     * 初始化方法,推荐在Application之中执行此初始化方法
     *
     * @param application
     * @param isSupportOneInstall
     */
    public static void init(Application application, boolean isSupportOneInstall) {
        // Credentials come from manifest meta-data; true selects type 1 and false selects type 2.
        init(application, isSupportOneInstall, null, null,
             null, null, null, null,
             null, null);
    }

    /**
     * 初始化方法,推荐在Application之中执行此初始化方法
     *
     * @param application
     * @param microType
     * @param metaData
     */
    public static void init(Application application, int microType, Bundle metaData) {
        if (metaData == null) {
            String msg = "Bundle is null, Please check the init method";
            throw new RuntimeException(msg);
        }
        // A missing Bundle key reads as null, so each required value falls back to manifest
        // meta-data and throws only if that is empty too.
        init(application, microType, metaData.getString("appId"), metaData.getString("bizId"),
             metaData.getString("accessKey"), metaData.getString("secret"),
             metaData.getString("gid"), metaData.getString("configUrl"),
             metaData.getString("bizType"), metaData.getString("customer"));

        // Channel reading runs only after init succeeds and only when enableChannel is true; an
        // absent key reads as false.
        boolean enableChannel = metaData.getBoolean("enableChannel");
        String configPath = metaData.getString("configPath");

        if (enableChannel) {
            readAndReportChannel(application, configPath);
        }
    }

    // Reads channel JSON from the installed APK file; when it holds a non-empty channel, it stores
    // configPath and that channel in GConfig.
    private static void readAndReportChannel(Application application, String configPath) {
        String content = null;
        ChannelInfo channelInfo;
        String apkPath;
        try {
            // Any failure to get ApplicationInfo leaves apkPath null, which skips the read.
            ApplicationInfo appInfo = application.getApplicationInfo();
            apkPath = appInfo != null ? appInfo.sourceDir : null;
        } catch (Throwable e) {
            apkPath = null;
        }
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(apkPath);
            JSONObject jsonObject = null;
            String channelData;
            try {
                channelData = ApkChannelReader.read(apkFile);
                if (channelData != null) {
                    jsonObject = new JSONObject(channelData);
                }
                HashMap<String, String> extra = null;
                if (jsonObject != null) {
                    // Every JSON key is copied as a string, then the "channel" entry is taken out
                    // as the channel name and the rest is kept as extras: {"channel":"c1","k":"v"}
                    // gives channel "c1" and extras {k=v}.
                    Iterator<?> nameIterator = jsonObject.keys();
                    extra = new HashMap<String, String>();
                    while (nameIterator.hasNext()) {
                        String key = nameIterator.next().toString();
                        String value = jsonObject.getString(key);
                        extra.put(key, value);
                    }
                }
                if (extra != null) {
                    String channel = extra.get("channel");
                    extra.remove("channel");
                    channelInfo = new ChannelInfo(channel, extra);
                } else {
                    channelInfo = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                channelInfo = null;
            }
        } else {
            channelInfo = null;
        }

        if (channelInfo != null) {
            content = channelInfo.channel;
        }
        // GConfig is written only when both configPath and the channel are non-empty; otherwise
        // nothing is stored.
        if (!TextUtils.isEmpty(configPath) && !TextUtils.isEmpty(content)) {
            GConfig.setConfigPath(configPath);
            GConfig.setConfigContent(content);
        }
    }

    /**
     * 初始化
     *
     * @param application
     * @param metaData
     */
    public static void init(Application application, Bundle metaData) {
        // Uses micro type 0, which equals neither 1 nor 2, so a later setRunningConfig may switch
        // to either mode.
        init(application, 0, metaData);
    }

    /**
     * 初始化方法,推荐在Application之中执行此初始化方法
     *
     * @param application
     * @param isSupportOneInstall
     * @param metaData
     */
    public static void init(
            Application application, boolean isSupportOneInstall, Bundle metaData) {
        init(application, isSupportOneInstall ? 1 : 2, metaData);
    }

    /**
     * 初始化方法,推荐在Application之中执行此初始化方法
     *
     * @param application
     * @param isSupportOneInstall
     * @param appId
     * @param bizId
     * @param accessKey
     * @param secret
     * @param gid
     * @param configUrl
     */
    public static void init(
            Application application, boolean isSupportOneInstall, String appId, String bizId,
            String accessKey, String secret, String gid, String configUrl) {
        init(application, isSupportOneInstall, appId, bizId,
             accessKey, secret, gid, configUrl,
             null, null);
    }

    /**
     * 初始化方法,推荐在Application之中执行此初始化方法
     *
     * @param application
     * @param isSupportOneInstall
     * @param appId
     * @param bizId
     * @param accessKey
     * @param secret
     * @param gid
     * @param configUrl
     * @param bizType
     * @param customer
     */
    public static void init(
            Application application, boolean isSupportOneInstall, String appId, String bizId,
            String accessKey, String secret, String gid, String configUrl,
            String bizType, String customer) {
        init(application, isSupportOneInstall ? 1 : 2, appId, bizId,
             accessKey, secret, gid, configUrl,
             bizType, customer);
    }

    /**
     * 初始化
     *
     * @param application
     * @param microType
     * @param appId
     * @param bizId
     * @param accessKey
     * @param secret
     * @param gid
     * @param configUrl
     * @param bizType
     * @param customer
     */
    public static void init(Application application, int microType, String appId, String bizId,
                            String accessKey, String secret, String gid, String configUrl,
                            String bizType, String customer) {
        // Order matters here. The micro type is set first, and each required value is stored as
        // soon as it resolves. A failure at a later value, such as gid, therefore throws after
        // appId, bizId, accessKey and secret are already in GConfig.
        if (application == null) {
            String msg = "Application is null, Please check the init method";
            throw new RuntimeException(msg);
        }
        // 设置微端模式
        GConfig.setMicroType(microType);

        // 检查是否有appId
        appId = checkAndFindData(application, appId, MICRO_APP_ID,
                                 "Initialization failed because appId is empty");
        GConfig.setAppId(appId);

        // 检查是否有bizId
        bizId = checkAndFindData(application, bizId, MICRO_BIZ_ID,
                                 "Initialization failed because bizId is empty");
        GConfig.setBizId(bizId);

        // 检查是否有accessKey
        accessKey = checkAndFindData(application, accessKey, MICRO_ACCESS_KEY,
                                     "Initialization failed because accessKey is empty");
        GConfig.setAccessKey(accessKey);

        // 检查是否有secret
        secret = checkAndFindData(application, secret, MICRO_SECRET,
                                  "Initialization failed because secret is empty");
        GConfig.setAccessKeySecret(secret);

        // 检查是否有gid
        gid = checkAndFindData(application, gid, MICRO_GAME_GID,
                               "Initialization failed because gid is empty");
        GConfig.setGID(gid);

        // 检查是否有configUrl
        configUrl = checkAndFindData(application, configUrl, MICRO_GAME_CONFIG_URL,
                                     "Initialization failed because configUrl is empty");
        GConfig.setAppConfigUrl(configUrl);

        // bizType and customer are optional: when neither the argument nor the meta-data holds
        // them, the null or empty value is stored as is.
        bizType = checkAndFindDataNoError(application, bizType, MICRO_BIZ_TYPE);
        GConfig.setBizType(bizType);

        customer = checkAndFindDataNoError(application, customer, MICRO_CUSTOMER);
        GConfig.setCustomer(customer);

        // The application is published to YiKeApp and AppContext before EventTrack, lifecycle
        // statistics and the inner init run; MicroAppUtils reads AppContext.application for its
        // reports.
        YiKeApp.setContext(application);
        YiKeApp.setApp(application);
        AppContext.application = application;
        // 打点初始化
        EventTrack.initialize(application);

        EventTrack.setMicroType(microType);
        EventTrack.setChannel("channel_Id_micro", "channel_micro");
        EventTrack.setDebugMode(GConfig.isEventTrackDebug());
        MicroAppUtils.globeAppStatics(application);
        ProxyMicroInner.init(application);
        // For one specific appId, compared case-insensitively, AppConfigFlags.enabled is turned
        // off after everything else is set up.
        if ("i-dream-sky".equalsIgnoreCase(GConfig.getAppId())) {
            AppConfigFlags.enabled = false;
        }
    }

    public static boolean isLocalGameReady(Context context) {
        return ResDownloader.isLocalGameReady(context);
    }

    /**
     * 检查是否存在参数，如果不存在的话，尝试从metaData之中获取，仍为空时抛出异常
     *
     * @param context
     * @param data
     * @param metaKey
     * @param extraMsg
     * @return
     */
    private static String checkAndFindData(Context context,
                                           String data, String metaKey, String extraMsg) {
        // Empty covers both null and "", so either falls back to the meta-data value under
        // metaKey; if that is empty as well, the exception message is extraMsg.
        if (TextUtils.isEmpty(data)) {
            data = SystemUtils.getMetaData(context, metaKey);
            if (TextUtils.isEmpty(data)) {
                throw new RuntimeException(extraMsg);
            }
        }
        return data;
    }

    /**
     * 检查是否存在参数，如果不存在的话，尝试从metaData之中获取
     *
     * @param context
     * @param data
     * @param metaKey
     * @return
     */
    private static String checkAndFindDataNoError(
            Context context, String data, String metaKey) {
        // Same fallback without the check, so the result may be null or empty.
        if (TextUtils.isEmpty(data)) {
            data = SystemUtils.getMetaData(context, metaKey);
        }
        return data;
    }

    /**
     * @param sourceDir
     */
    public static void setGameResource(String sourceDir, String gameMd5) {
        // File size defaults to 0.
        setGameResource(sourceDir, gameMd5, 0);
    }

    /**
     * @param sourceDir
     * @param md5
     * @param fileSize
     */
    public static void setGameResource(String sourceDir, String md5, long fileSize) {
        // Resource mode forces microType 1 and turns on GameConfig.resDownloadEnabled, which routes
        // stats to the resource downloader.
        GConfig.setMicroType(1);
        // This does not reset GameConfig.apkDownloadEnabled, so calling both setters leaves both
        // flags on, and StatsUpdateTask then feeds both downloaders.
        GameConfig.resDownloadEnabled = true;
        YikeProperties.set("resUrl", sourceDir);
        YikeProperties.set("resMd5", md5);
        YikeProperties.set("resSize", fileSize);
    }

    /**
     * apk下载地址，自己存储
     *
     * @param downloadPath
     */
    public static void setApkDownloadPath(String downloadPath, String md5) {
        // APK mode forces microType 2 and turns on GameConfig.apkDownloadEnabled, which routes stats
        // to the APK downloader.
        GConfig.setMicroType(2);
        // Likewise leaves GameConfig.resDownloadEnabled as it was.
        GameConfig.apkDownloadEnabled = true;
        YikeProperties.set("apkUrl", downloadPath);
        YikeProperties.set("apkMd5", md5);
    }

    /**
     * @param color
     */
    public static void setLoadBackground(int color) {
        // Stores the color int as given, with no check.
        LoadBackground.background = color;
    }

    /**
     * 设置页面主题色
     *
     * @param color 颜色值，例如"ff2255"
     */
    public static void setThemeColor(String color) {
        // A missing "#" is added, so "ff2255" becomes "#ff2255". Color.parseColor accepts #RRGGBB
        // and #AARRGGBB and throws IllegalArgumentException for other hex input.
        String colorStr = color;
        if (!colorStr.startsWith("#")) {
            colorStr = "#" + color;
        }
        int currentColor = -1;
        boolean parsed = false;
        try {
            currentColor = Color.parseColor(colorStr);
            parsed = true;
        } catch (Exception e) {
            LogUtil.e(TAG, "setThemeColor is not correct: " + color);
        }
        // Both holders change only on a successful parse, so a bad string writes nothing.
        if (parsed) {
            ThemeColorHolder.color = currentColor;
            GConfig.setThemeColor(currentColor);
        }
    }

    /**
     * @param enable
     */
    public static void setDebugEnable(boolean enable) {
        // Switches logging in GConfig, LogUtil and DebugSetting and tells the game side through
        // lpSDK_debug. Only true also calls GConfig.eventTrackDebug(); false makes no matching
        // call here.
        GConfig.setDebug(enable);
        LogUtil.enable(enable);
        DebugSetting.logEnable(enable);
        /**
         *  调用这个方法来通知游戏侧日志开启
         */
        Bundle bundle = new Bundle();
        bundle.putBoolean("lp_debug", enable);
        DebugSetting.debug_set("lpSDK_debug", bundle);
        if (enable) {
            GConfig.eventTrackDebug();
        }
    }

    /**
     * @param enable
     */
    public static void setDebugEnvironment(boolean enable) {
        GConfig.setGrayEnable(enable);
        Bundle bundle = new Bundle();
        bundle.putBoolean("config_gray", enable);
        DebugSetting.debug_set("yike_sdk_gray", bundle);
    }

    /**
     * @param context
     */
    public static void startCloudGame(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is empty");
        }
        // Opens GameActivity with an explicit intent and no extra flags.
        Intent intent = new Intent(context, GameActivity.class);
        context.startActivity(intent);
    }

    /**
     * @param isSupportOneInstall
     * @param downloadUrl
     * @param md5
     */
    public static void setRunningConfig(
            boolean isSupportOneInstall, String downloadUrl, String md5) {
        setRunningConfig(isSupportOneInstall, downloadUrl, md5, 0);
    }

    /**
     * @param isSupportOneInstall
     * @param downloadUrl
     * @param md5
     * @param zipSize
     */
    public static void setRunningConfig(
            boolean isSupportOneInstall, String downloadUrl, String md5, long zipSize) {
        // Maps the flag to micro type 1 or 2, then compares it with the type already in GConfig.
        // An equal type returns with nothing changed, and a current 2 or 3 throws. Any other
        // current type, such as 0 from the Bundle init, switches mode. Example: current 1 with
        // false gives 2, which switches to APK mode; current 2 with true throws.
        int microType;
        String TAG = "MicroManager";

        if (isSupportOneInstall) {
            microType = 1;
        } else {
            microType = 2;
        }
        LogUtil.d(
                TAG, "setRunningConfig supportOneInstall:" + isSupportOneInstall + " url : "
                + downloadUrl + " md5 : " + md5 + " size : " + zipSize);
        if (GConfig.getMicroType() == microType) {
            return;
        } else if (GConfig.getMicroType() == 2 || GConfig.getMicroType() == 3) {
            throw new IllegalArgumentException(
                    "Init has set the microType and cannot be changed");
        }

        if (isSupportOneInstall) {
            setGameResource(downloadUrl, md5, zipSize);
        } else {
            setApkDownloadPath(downloadUrl, md5);
        }
        // The event is sticky and is posted only after a switch, so EventBus subscribers that
        // register later still receive the latest one.
        EventBus.getDefault().postSticky(new ConfigChangedEvent());
    }

    // Sets the YiKeApp context before adding the listener to the shared MicroMessenger instance,
    // the same instance that releaseMessaging releases.
    public static void initMessaging(Context context, OnMessageListener listener) {
        YiKeApp.setContext(context);
        MicroMessenger.getInstance().addMessageListener(listener);
    }

    public static void setOnGameStatusListener(OnGameStatusListener listener) {
        MicroEventDispatcher.instance().setOnGameStatusListener(listener);
    }

    public static void sendMessage(String message, SendListener listener) {
        MicroMessenger.getInstance().sendMessage(message, listener);
    }

    public static void releaseMessaging() {
        MicroMessenger.getInstance().release();
    }

    public static boolean isRunningCloud(Context context) {
        return YiKeManager.isRunningCloud(context);
    }

    public static PackageManager getPackageManager(Context base, PackageManager pm) {
        // Above API 23 the given PackageManager is returned unchanged; on 23 and below it goes
        // through ProxyMicroInner.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return pm;
        } else {
            return ProxyMicroInner.getPackageManager(base, pm);
        }
    }

    public static ApplicationInfo getApplicationInfo (
            Context base, ApplicationInfo applicationInfo) {
        // Unlike getPackageManager, this forwards on every API level.
        return ProxyMicroInner.getApplicationInfo(base, applicationInfo);
    }

    public static String getPackageCodePath(Context base, String codePath) {
        return ProxyMicroInner.getPackageCodePath(base, codePath);
    }

    // Errors from the inner load are caught and logged in ProxyMicroInner.
    public static void safeLibraryLoad(String name) {
        ProxyMicroInner.safeLibraryLoad(name);
    }
}
