/*
 * Sends a one-time startup report to the server when the SDK launches. `init` first records in
 * preferences whether this is the first launch and when it happened, then calls
 * `reportActiveData`. `reportActiveData` gathers a device identifier: the OAID, fetched
 * asynchronously on Android 10 and later, or the IMEI from `UserInformation` on older versions.
 * `realReportActiveData` adds OS and permission details to that JSON and signs the request with
 * `getApiSign`. It then posts the request to the URL named "FIRST_REPORT_V2".
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.game.module.channel.UserInformation;
import com.branefen.baselibs.network.DataCallback;
import com.branefen.baselibs.network.DoRequestUtils;
import com.branefen.baselibs.network.model.RequestModel;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.telderex.micro.device.PermissionUtils;
import com.galrotor.component.deviceinfo.DeviceInfo;
import com.galrotor.component.deviceinfo.OnOaidListener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 首次激活拉起上报
 *
 */
public class SDKTrackerManager {
    /**
     * Lazily created singleton, without synchronization; it keeps the Activity from the first
     * `getInstance` call.
     */
    private static SDKTrackerManager instance;
    private Activity mActivity;

    // 原子性标志位，保证上报只请求一次
    private AtomicBoolean requestFlag;

    private SDKTrackerManager(Activity context) {
        mActivity = context;
    }

    /**
     * A later call with a different Activity still returns the instance bound to the first one.
     */
    public static SDKTrackerManager getInstance(Activity context) {
        if (instance == null) {
            instance = new SDKTrackerManager(context);
        }
        return instance;
    }

    /**
     * `requestFlag` is created only here, so `reportActiveData` must not run before `init`, or it
     * throws NullPointerException.
     */
    public void init() {
        requestFlag = new AtomicBoolean();

        // 初始化首次激活上报设置
        initFirstLaunchSetting();

        // 首次激活上报
        reportActiveData(1);
    }

    // 初始化是否首次上报参数设置
    private void initFirstLaunchSetting() {
        // A missing key reads as true, so a fresh install counts as the first launch; writing
        // false below makes every later launch report "0".
        boolean isFirst = ApplicationPrefUtils.getBoolean(mActivity, "IsFirst", true);

        if (isFirst) {
            // 第一次启动
            UserInformation.getInstance().setData_is_first("1");

            // 设置为非首次上报
            ApplicationPrefUtils.setBoolean(mActivity, "IsFirst", false);

            // 记录首次启动时间
            ApplicationPrefUtils.setString(mActivity, "first_launch_time", System.currentTimeMillis() / 1000 + "");
        } else {
            UserInformation.getInstance().setData_is_first("0");
        }
        // The launch time is stored as whole seconds, for example 1234567890123 ms becomes
        // "1234567890". It is read back on every launch and becomes "" only if the key was never
        // written.
        UserInformation.getInstance().setData_activation_time(ApplicationPrefUtils.getString(mActivity, "first_launch_time", ""));
    }

    // 首次启动上报
    public void reportActiveData(final int requestCount) {
        // Counts above 3 are rejected, and only the first caller to flip the flag from false to
        // true gets through. Nothing shown resets it, so the report is sent at most once per
        // instance.
        if (requestCount > 3 || !requestFlag.compareAndSet(false, true)) {
            return;
        }

        //小于Android 10 的继续走老逻辑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The report is sent from the OAID callback, so on these versions it happens
            // asynchronously, after `reportActiveData` returns.
            DeviceInfo.getOAID(new OnOaidListener() {
                @Override
                public void onSuccess(String oaid) {
                    Logger.i("获取OAID:" + oaid);
                    UserInformation.getInstance().setData_oaid(oaid);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // An empty or null OAID is still reported, marked "ERROR" with an empty
                        // result, so the startup report goes out either way.
                        if (!TextUtils.isEmpty(oaid)) {
                            jsonObject.put("result_type", "SUCCESS");
                            jsonObject.put("result", oaid);
                        } else {
                            jsonObject.put("result_type", "ERROR");
                            jsonObject.put("result", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    realReportActiveData(jsonObject);
                    ThirdDataReportManager.getInstance(mActivity).setOAID(oaid);
                }
            });
        } else {
            //适配android 10以前的机型
            JSONObject jsonObject = new JSONObject();
            try {
                // The pre-Android-10 path sends only "result", with no "result_type".
                jsonObject.put("result", UserInformation.getInstance().getData_imei());
            } catch (Exception e) {
                e.printStackTrace();
            }
            realReportActiveData(jsonObject);
        }


    }

    /**
     * Always issues the request, but only a non-null `extJsonObj` adds `DEBUG_EXT` and the
     * `apitoken` signature; both callers pass a non-null object.
     */
    private void realReportActiveData(JSONObject extJsonObj) {
        Logger.i("start realReportActiveData()");
        Bundle requestBundle = new Bundle();
        requestBundle.putString("ajax", "1");
        requestBundle.putString("callback", "1");

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                Logger.i("active success!");
            }

            @Override
            public void callbackError(String error) {
                Logger.e("active error:" + error);
            }
        };

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle, true);
        httpRequestEntity.put("ACTION", "startup");

        if (extJsonObj != null) {
            try {
                extJsonObj.put("os_v", Build.VERSION.SDK_INT);
                extJsonObj.put("os_b", Build.MANUFACTURER.toUpperCase());

                boolean hasIMEIPermission = PermissionUtils.hasPermission(mActivity, "android.permission.READ_PHONE_STATE");
                extJsonObj.put("has_pms", hasIMEIPermission);
                // `getTcSatrtupTime` is multiplied by 1000, so it is treated as seconds and the
                // result is elapsed milliseconds since that time.
                extJsonObj.put("time", System.currentTimeMillis() - UserInformation.getInstance().getTcSatrtupTime() * 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String extStr = extJsonObj.toString();
            httpRequestEntity.put("DEBUG_EXT",  "" + extStr);
            // API 签名 apitoken
            String apiSign = getApiSign(httpRequestEntity);
            if (!TextUtils.isEmpty(apiSign)) {
                httpRequestEntity.put("apitoken", "" + apiSign);
            }

            Logger.i("realReportActiveData, extStr:" + extStr);
        }

        DoRequestUtils.doRequest(mActivity, dataCallback, new RequestModel(UrlManager.getInstance().getUrlByName("FIRST_REPORT_V2"), mActivity,
                httpRequestEntity, false));
    }

    /**
     * 接口签名
     */
    private String getApiSign(HttpRequestEntity data) {
        if (data == null) {
            return "";
        }

        List<String> valuesList = new ArrayList<>();
        Set<String> excludeKey = new HashSet<>();
        excludeKey.add("apikey");
        excludeKey.add("apisign");
        excludeKey.add("apitoken");
        excludeKey.add("id");

        // Only the values are hashed, not the keys. Excluded keys, including `apitoken` itself,
        // and null or empty values are skipped.
        for (String key : data.keySet()) {
            if (!excludeKey.contains(key)) {
                if (data.get(key) != null && !TextUtils.isEmpty(String.valueOf(data.get(key)))) {
                    valuesList.add(String.valueOf(data.get(key)));
                }
            }
        }

        // Sorting makes the signature independent of map iteration order; for example, "b" and "a"
        // hash as "ab".
        Collections.sort(valuesList);

        StringBuilder hashStr = new StringBuilder();
        for (String value : valuesList) {
            hashStr.append(value);
        }

        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] secretBytes = null;
            // `getBytes()` uses the platform default charset.
            secretBytes = md.digest(hashStr.toString().getBytes());
            // BigInteger drops leading zeros, so a digest starting with byte 0x0a yields 31 hex
            // chars; the loop pads it back to 32.
            StringBuilder md5code = new StringBuilder(new BigInteger(1, secretBytes).toString(16));
            while (md5code.length() < 32) {
                md5code.insert(0, "0");
            }

            // The token is 20 chars: hex chars 22–31 reversed, followed by chars 6–15 reversed.
            String frontStr = new StringBuilder(md5code.substring(22, 32)).reverse().toString();
            String backStr = new StringBuilder(md5code.substring(6, 16)).reverse().toString();

            return frontStr + backStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
