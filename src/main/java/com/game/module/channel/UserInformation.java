/*
 * Holds device, app and login-state values for the whole process, which other code reads through
 * getters and setters. A single instance is created lazily with double-checked locking on a shared
 * lock object. initCellPhoneInfo fills most of the device and app fields in one pass from helper
 * utilities. It reads the SDK version from ChannelManager's game config and the game id from
 * appid, so ChannelManager.init with a config must run before it. The deep-link, app-list and OAID
 * values are not touched there and only change through their setters.
 */
package com.game.module.channel;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.game.module.libs.net.NetUtil;
import com.game.module.libs.utils.CommonUtils;
import com.game.module.libs.utils.MacAddressUtil;
import com.game.module.libs.utils.PhoneInfo;
import com.game.module.libs.utils.SDKUtil;
import com.game.module.libs.utils.UserInfo;

import java.util.Properties;

public class UserInformation {

    private static UserInformation instance;
    /**
     * A zero-length array serves only as the monitor for getInstance.
     */
    private static byte[] lock = new byte[0];

    /**
     * Created on demand by getmUser.
     */
    private UserInfo mUser;

    private String data_apps;

    private String data_deviceplate;

    private String data_imei;

    private String data_package_name;

    private String data_androidid;

    private String data_ueandroidid;

    private String data_language;

    private String data_mac;

    private String data_nettype;

    private String data_os_version;

    private String data_package_version;

    private String data_phone_model;

    private String data_publish_platform;

    private String data_sdk_version;

    private String data_game_id;

    /**
     * initCellPhoneInfo resets this to an empty string on every call.
     */
    private String data_is_first;

    private String data_isdblink;

    private String data_deep_link_url;

    private String data_device_code;

    private String data_activation_code;

    private String data_activation_time;

    private String data_screenresol;

    private String data_oaid;

    /**
     * Holds the properties read from "sq_channel.cfg"; this is null when that file can't be read.
     */
    private Properties adConfigProperties;

    /** 应用id **/
    private String appid;

    /** sdk是否已经初始化 **/
    private boolean isInit = false;
    /**
     * 用户是否已登录
     */
    private boolean isLogin = false;
    /**
     * 是否开放第三方登录
     */
    private boolean isOpenThirdPartLogin = false;
    /**
     * 是否开放微信登录
     */
    private boolean isOpenWXLogin = false;
    /**
     * 是否开放QQ登录
     */
    private boolean isOpenQQLogin = false;
    /**
     * 是否开放微博登录
     */
    private boolean isOpenWBLogin = false;

    /**
     * 是否展示激活码
     */
    private boolean isDisplayCode = false;

    private UserInformation() {
    }

    public static UserInformation getInstance() {
        // The unsynchronized check skips locking once the instance exists, and the second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }

        return instance;
    }

    /**
     * Never returns null: even after setmUser(null), the next call creates a fresh empty UserInfo.
     */
    public UserInfo getmUser() {
        if (mUser == null) {
            mUser = new UserInfo();
        }
        return mUser;
    }

    public void setmUser(UserInfo mUser) {
        this.mUser = mUser;
    }


    /**
     * 初始化手机信息
     */
    public void initCellPhoneInfo(Context context) {

        data_deviceplate = CommonUtils.getDevicePlate();
        data_imei = CommonUtils.getDeviceId(context); // 设备ID

        data_package_name = CommonUtils.getPackageName(context);

        data_ueandroidid = CommonUtils.getAndroidID(context);
        // The raw Android ID is kept in data_ueandroidid and its MD5 form in data_androidid, so
        // both forms are available.
        data_androidid = CommonUtils.getMd5EncryptionStr(data_ueandroidid);

        data_language = CommonUtils.getSystemLanguage();

        // 获取mac地址
        data_mac = MacAddressUtil.getMacAddress(context);

        // 网络类型
        data_nettype = NetUtil.getNetWorkType(context);

        data_os_version = CommonUtils.getOSVersion();

        data_package_version = CommonUtils.getVersionCode(context);

        // Spaces are removed, e.g. "Pixel 7 Pro" becomes "Pixel7Pro"; an empty or null model gives
        // "".
        data_phone_model = !TextUtils.isEmpty(Build.MODEL) ? Build.MODEL
                .replaceAll(" ", "") : "";

        // getGameConfig returns null until ChannelManager.init has stored a config, and then this
        // call throws, so the order of calls matters.
        data_sdk_version = ChannelManager.getInstance(context).getGameConfig().getSdkVersion();

        // The value is copied at call time; a later setAppid does not update data_game_id until
        // initCellPhoneInfo runs again.
        data_game_id = appid;

        data_is_first = "";

        // 激活码
        data_activation_code = PhoneInfo.getInstance().getGuid();
        // The activation code and activation time come from the shared PhoneInfo instance, while
        // the device code is derived from the context.
        data_device_code = CommonUtils.getUnionDeviceId(context);
        data_activation_time = PhoneInfo.getInstance().getActiveTime();

        // 获取界面宽高
        data_screenresol = CommonUtils.getScreenResolution(context);

        // This is a separate file from the game config that ChannelManager reads; the loaded
        // Properties are kept for getAdConfigProperties.
        adConfigProperties = SDKUtil.readPropertites(context, "sq_channel.cfg");
        //获取广告推广渠道号
        data_publish_platform = adConfigProperties != null ? adConfigProperties.getProperty("REFERER", "h5_test") : "h5_test";
    }

    public String getData_apps() {
        return data_apps;
    }

    public void setData_apps(String data_apps) {
        this.data_apps = data_apps;
    }

    public String getData_deviceplate() {
        return data_deviceplate;
    }

    public void setData_deviceplate(String data_deviceplate) {
        this.data_deviceplate = data_deviceplate;
    }

    public String getData_imei() {
        return data_imei;
    }

    public void setData_imei(String data_imei) {
        this.data_imei = data_imei;
    }

    public String getData_package_name() {
        return data_package_name;
    }

    public void setData_package_name(String data_package_name) {
        this.data_package_name = data_package_name;
    }

    public String getData_androidid() {
        return data_androidid;
    }

    public void setData_androidid(String data_androidid) {
        this.data_androidid = data_androidid;
    }

    public String getData_ueandroidid() {
        return data_ueandroidid;
    }

    public void setData_ueandroidid(String data_ueandroidid) {
        this.data_ueandroidid = data_ueandroidid;
    }

    public String getData_language() {
        return data_language;
    }

    public void setData_language(String data_language) {
        this.data_language = data_language;
    }

    public String getData_mac() {
        return data_mac;
    }

    public void setData_mac(String data_mac) {
        this.data_mac = data_mac;
    }

    public String getData_nettype() {
        return data_nettype;
    }

    public void setData_nettype(String data_nettype) {
        this.data_nettype = data_nettype;
    }

    public String getData_os_version() {
        return data_os_version;
    }

    public void setData_os_version(String data_os_version) {
        this.data_os_version = data_os_version;
    }

    public String getData_package_version() {
        return data_package_version;
    }

    public void setData_package_version(String data_package_version) {
        this.data_package_version = data_package_version;
    }

    public String getData_phone_model() {
        return data_phone_model;
    }

    public void setData_phone_model(String data_phone_model) {
        this.data_phone_model = data_phone_model;
    }

    public String getData_publish_platform() {
        return data_publish_platform;
    }

    public void setData_publish_platform(String data_publish_platform) {
        this.data_publish_platform = data_publish_platform;
    }

    public String getData_sdk_version() {
        return data_sdk_version;
    }

    public void setData_sdk_version(String data_sdk_version) {
        this.data_sdk_version = data_sdk_version;
    }

    public String getData_game_id() {
        return data_game_id;
    }

    public void setData_game_id(String data_game_id) {
        this.data_game_id = data_game_id;
    }

    public String getData_is_first() {
        return data_is_first;
    }

    public void setData_is_first(String data_is_first) {
        this.data_is_first = data_is_first;
    }

    public String getData_isdblink() {
        return data_isdblink;
    }

    public void setData_isdblink(String data_isdblink) {
        this.data_isdblink = data_isdblink;
    }

    public String getData_deep_link_url() {
        return data_deep_link_url;
    }

    public void setData_deep_link_url(String data_deep_link_url) {
        this.data_deep_link_url = data_deep_link_url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * This only reports a flag that callers set through setInit; nothing in this class changes it.
     */
    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isOpenWXLogin() {
        return isOpenWXLogin;
    }

    public boolean isOpenQQLogin() {
        return isOpenQQLogin;
    }

    public boolean isOpenWBLogin() {
        return isOpenWBLogin;
    }

    public boolean isOpenThirdPartLogin() {
        return isOpenThirdPartLogin;
    }

    public boolean isDisplayCode() {
        return isDisplayCode;
    }

    public void setDisplayCode(boolean displayCode) {
        isDisplayCode = displayCode;
    }

    public String getData_device_code() {
        return data_device_code;
    }

    public void setData_device_code(String data_device_code) {
        this.data_device_code = data_device_code;
    }

    public String getData_activation_code() {
        return data_activation_code;
    }

    public void setData_activation_code(String data_activation_code) {
        this.data_activation_code = data_activation_code;
    }

    public String getData_activation_time() {
        return data_activation_time;
    }

    public void setData_activation_time(String data_activation_time) {
        this.data_activation_time = data_activation_time;
    }

    public String getData_screenresol() {
        return data_screenresol;
    }

    public void setData_screenresol(String data_screenresol) {
        this.data_screenresol = data_screenresol;
    }

    public void setData_oaid(String data_oaid) {
        this.data_oaid = data_oaid;
    }

    /**
     * When this process started, in seconds since the epoch.
     */
    public long getTcSatrtupTime() {
        // The time since the process started is worked out on the monotonic clock, which needs API
        // level 24 or later. For example, elapsedRealtime 50,000 ms minus a start of 20,000 ms
        // gives 30,000 ms.
        long sinceStartMs = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        // Subtracting that from wall-clock time gives the start instant, and integer division
        // truncates it to seconds; e.g. (1,000,000 − 30,000) / 1000 = 970.
        return (System.currentTimeMillis() - sinceStartMs) / 1000;
    }

    /**
     * This may return null when "sq_channel.cfg" could not be read, or before initCellPhoneInfo
     * has run.
     */
    public Properties getAdConfigProperties() {
        return adConfigProperties;
    }

    public void setAdConfigProperties(Properties adConfigProperties) {
        this.adConfigProperties = adConfigProperties;
    }
}
