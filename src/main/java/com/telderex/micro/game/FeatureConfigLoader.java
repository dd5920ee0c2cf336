/*
 * Loads the feature config for the user's group and applies its side effects. compute picks the
 * user group from the already loaded app config, tags event tracking with the group id, fetches
 * the group's feature URL, and deserializes the feature_config body with Gson. deliver stores the
 * result, applies a valid theme color, notifies the listener, and then, if the config names a
 * loading image, starts downloading that image through the shared LoadingImageManager.
 */
package com.telderex.micro.game;

import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.launch.LoadingImageManager;
import com.telderex.micro.theme.ThemeColorHolder;
import com.telderex.micro.tools.LogUtil;
import com.belsaren.tools.ThreadedLoader;
import com.telderex.micro.log.HttpClient;
import com.telderex.sdk.EventTrack;

import org.json.JSONObject;

public class FeatureConfigLoader extends ThreadedLoader<Object> {
    public final GameDataSource dataSource;
    public final DataLoadCallback listener;

    public FeatureConfigLoader(GameDataSource dataSource, DataLoadCallback listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public Object compute() {
        // This needs dataSource.appConfig to be set already. Otherwise getUserGroup logs and
        // returns null, and compute returns null.
        AppConfig.UserGroup userGroup = dataSource.getUserGroup();
        if (userGroup != null) {
            // The group id is applied to tracking even when the group has no feature URL.
            EventTrack.setUserGroup(userGroup.groupId);
        }

        LogUtil.d("GameDataSource", "loadFeatureConfig userGroup: " + userGroup);

        if (userGroup == null || TextUtils.isEmpty(userGroup.featureConfigUrl)) {
            return null;
        }
        JSONObject featureConfigJSON;
        String response = HttpClient.fetchUrl(userGroup.featureConfigUrl);
        if (TextUtils.isEmpty(response)) {
            return null;
        } else if ((featureConfigJSON = AppConfig.extractBody(response, "feature_config", JSONObject.class)) == null) {
            return null;
        } else {
            Gson gson = new Gson();
            // Gson reads the JSONObject's string form, so fields map by FeatureConfig's own names.
            return gson.fromJson(featureConfigJSON.toString(),
                    new FeatureConfigToken(this).getType());
        }
    }

    @Override
    public void deliver(Object result) {
        FeatureConfig featureConfig = (FeatureConfig) result;
        LogUtil.d("GameDataSource", "loadFeatureConfig onResult: " + (featureConfig != null ? featureConfig.toString() : "NULL"));
        dataSource.featureConfig = featureConfig;

        if (featureConfig != null && featureConfig.getColor() != null) {
            String color = dataSource.featureConfig.getColor();
            // A color given without '#' gets one added, so "ff8800" becomes "#ff8800" before
            // parsing.
            if (!dataSource.featureConfig.getColor().startsWith("#")) {
                color = "#" + color;
            }
            int parseColor = -1;
            try {
                // Color.parseColor throws for text that is not a valid color. The exception is
                // logged, and parseColor keeps -1.
                parseColor = Color.parseColor(color);
            } catch (Exception e) {
                LogUtil.e("GameDataSource", "dispatchFeatureConfig color is noe correct: " + dataSource.featureConfig.getColor());
            }

            // -1 is the marker for "not parsed", so the theme holder and GConfig are updated only
            // after a successful parse.
            if (parseColor != -1) {
                ThemeColorHolder.color = parseColor;
                GConfig.setThemeColor(parseColor);
            }
        }

        // The listener runs after the theme color has been applied, and before the loading image
        // download is started.
        if (listener != null) listener.onDataLoaded();

        if (featureConfig != null && !TextUtils.isEmpty(featureConfig.getLoadingImageUrl())) {
            Application app = AppContext.application;
            LoadingImageManager launchConfig;
            // The singleton is created lazily under the class lock, the same lock
            // LoadingImageLoader holds while downloading.
            synchronized (LoadingImageManager.class) {
                if (LoadingImageManager.instance == null) {
                    LoadingImageManager.instance = new LoadingImageManager(app);
                }
                launchConfig = LoadingImageManager.instance;
            }
            String loadingImageUrl = featureConfig.getLoadingImageUrl();
            new LoadingImageLoader(launchConfig, loadingImageUrl).execute();
        }
    }
}
