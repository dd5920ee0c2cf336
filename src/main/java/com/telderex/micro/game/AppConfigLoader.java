/*
 * Loads the app config, preferring a local debug file over the network, and stores the result in
 * GameDataSource before notifying the listener. compute returns a parsed AppConfig or null, and
 * deliver casts its argument back to AppConfig. A null result is what later makes
 * AppConfigCallback show its network error.
 */
package com.telderex.micro.game;

import android.text.TextUtils;

import com.telderex.micro.base.GConfig;
import com.telderex.micro.file.FileUtil;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.micro.tools.LogUtil;
import com.belsaren.tools.ThreadedLoader;
import com.telderex.micro.log.HttpClient;

import java.io.File;

import org.json.JSONObject;

public class AppConfigLoader extends ThreadedLoader<Object> {
    public final GameDataSource dataSource;
    public final DataLoadCallback listener;

    public AppConfigLoader(GameDataSource dataSource, DataLoadCallback listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public Object compute() {
        JSONObject appConfigJSON = null;
        String debugConfigPath = PrefsHelper.getString("debug_config");
        String debugResponse;
        // The assignments inside this condition short-circuit. The network is used when the
        // debug_config pref is empty, when the file reads as empty, or when the file lacks a valid
        // app_config envelope.
        if (TextUtils.isEmpty(debugConfigPath)
                || TextUtils.isEmpty(debugResponse = FileUtil.readText(new File(debugConfigPath)))
                || (appConfigJSON = AppConfig.extractBody(debugResponse, "app_config", JSONObject.class)) == null) {
            String appConfigUrl;
            // Gray mode picks a fixed test endpoint instead of the URL from GConfig.
            if (GConfig.isGray()) {
                appConfigUrl = "https://api-cfg.config-host.example:18116/v1/config/groove/33/micro_app_test_config";
            } else {
                appConfigUrl = GConfig.getAppConfigUrl();
            }
            String response = HttpClient.fetchUrl(appConfigUrl);
            if (TextUtils.isEmpty(response)) {
                return null;
            } else if ((appConfigJSON = AppConfig.extractBody(response, "app_config", JSONObject.class)) == null) {
                return null;
            } else {
                return AppConfig.parse(appConfigJSON);
            }
        } else {
            return AppConfig.parse(appConfigJSON);
        }
    }

    @Override
    public void deliver(Object result) {
        AppConfig appConfig = (AppConfig) result;
        LogUtil.d("GameDataSource", "loadAppConfig onResult:" + (appConfig != null ? appConfig.toString() : "NULL"));
        // The config is stored before the listener runs, because onDataLoaded reads it back from
        // the data source.
        dataSource.appConfig = appConfig;

        if (listener != null) {
            listener.onDataLoaded();
        }
    }
}
