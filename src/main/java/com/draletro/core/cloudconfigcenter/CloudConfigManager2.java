/*
 * Keeps the active client configuration in a volatile field and pushes its address entry into
 * PlayConfig each time a copy is applied. init applies the cached or built-in copy first, so reads
 * work before any network reply. It then posts a request and applies the reply only if no release
 * or newer init has happened in the meantime. release drops the singleton, so the next getInstance
 * returns a fresh object that needs init again.
 */
package com.draletro.core.cloudconfigcenter;

import android.content.Context;
import android.text.TextUtils;

import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.AppDataCenter;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.HttpCallback;
import com.draletro.play.utils.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session's client configuration: at init the cached or built-in copy (CloudConfigManager),
 * then the copy the config server answers, when its address is set (system property
 * {@value #CONFIG_URL_PROPERTY}). The address entry of the SDK's accessKey sets the report, log
 * and release addresses of PlayConfig.
 */
public class CloudConfigManager2 {
    private static final String TAG = "CloudConfigManager2";
    public static final String CONFIG_URL_PROPERTY = "draletro.config.url";
    /** Path of the release request on the union (access) server. */
    public static final String RELEASE_PATH = "/v1/api/release";

    private static volatile CloudConfigManager2 instance;
    private volatile CloudJsonEntity config;
    /**
     * A late server reply compares against the identity of this object to tell whether it still
     * belongs to the current init.
     */
    private CloudConfigManager manager;

    public static CloudConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager2.class) {
                if (instance == null) {
                    instance = new CloudConfigManager2();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        manager = new CloudConfigManager(context);
        // Applied before the request so the cached copy is in force even if the server never
        // answers.
        apply(manager.loadConfig());
        // An unset or empty property means no server request is made and the loaded copy stays.
        String url = System.getProperty(CONFIG_URL_PROPERTY, "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppDataCenter app = DataCenter.getInstance().getAppInfo();
        JSONObject request = new JSONObject();
        // A failed put is ignored and the request goes out without that field.
        try {
            request.put("accessKey", app.accessKey);
            request.put("appId", app.appId);
            request.put("bizId", app.bizId);
            request.put("sdkVersion", DataCenter.getInstance().getDeviceInfo().getFullVersion());
        } catch (JSONException ignored) {
        }
        final CloudConfigManager current = manager;
        new HttpClient.Builder().contentType(HttpClient.JSON).build().post(url, request.toString(), new HttpCallback() {
            @Override
            public void onSuccess(String response, long costTime) {
                // release sets manager to null and a new init replaces it, so a reply for an older
                // manager is dropped.
                if (manager == current) {
                    apply(current.parseAndSaveConfig(response));
                    // Reloaded after apply so the quality reports read the new configuration.
                    QualityReportManager.getInstance().reloadConfig();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The failure is only logged; the copy applied at init stays in use.
                VIULogger.water(6, TAG, "config request failed: " + code + "," + message);
            }
        });
    }

    private synchronized void apply(CloudJsonEntity entity) {
        config = entity;
        // A null entity clears config, while PlayConfig keeps the addresses of the previous copy.
        CloudJsonEntity.BodyBean.AddressBean address = entity == null ? null : entity.findAddress();
        if (address == null) {
            return;
        }
        PlayConfig.getInstance().setReportUrl(address.getWater_url());
        PlayConfig.getInstance().setLogUploadUrl(address.getLog_url());
        PlayConfig.getInstance().setReleaseAreaUrl(TextUtils.isEmpty(address.getUnion_url()) ? null
                : (address.getUnion_url().startsWith("http") ? "" : "http://") + address.getUnion_url() + RELEASE_PATH);
        PlayConfig.getInstance().setSignEnabled(address.isAuth());
        PlayConfig.getInstance().setSignVersion(address.getAuthVer());
    }

    public CloudJsonEntity getConfig() {
        return config;
    }

    public CloudJsonEntity.BodyBean getConfigBody() {
        // Reads the volatile field once, so a concurrent release cannot null it between the check
        // and getBody.
        CloudJsonEntity entity = config;
        return entity == null ? null : entity.getBody();
    }

    /** The address entry of the SDK's accessKey, or null. */
    public CloudJsonEntity.BodyBean.AddressBean getAddress() {
        CloudJsonEntity entity = config;
        return entity == null ? null : entity.findAddress();
    }

    public synchronized void release() {
        manager = null;
        config = null;
        instance = null;
    }
}
