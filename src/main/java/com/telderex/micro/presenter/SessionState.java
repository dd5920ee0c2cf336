/*
 * Per-session state shared by the presenter code: the loaded cloud config and a game APK built
 * from launch extras. From these it derives the APK to use, the player's stream settings and the
 * active download strategy, returning null or unset fields when the config or its parts are
 * missing.
 */
package com.telderex.micro.presenter;

import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.DownloadInfo;
import com.telderex.entity.GameApk;
import com.telderex.entity.StreamParams;

public class SessionState implements SessionMarker {

    public CloudConfig cloudConfig;

    public GameApk gameApk;

    /**
     * An APK set from extras takes priority over the one inside the config; null when neither
     * exists.
     */
    public GameApk getGameApk() {
        if (gameApk != null) {
            return gameApk;
        }
        if (cloudConfig != null) {
            return cloudConfig.getGameApk();
        }
        return null;
    }

    public StreamSettings buildStreamSettings() {
        StreamSettings settings = new StreamSettings();
        if (cloudConfig != null) {
            StreamParams sp = cloudConfig.getStreamParams();
            if (sp != null) {
                // orientation
                PlayOrientation orientation = sp.getOrientation() == 2 ? PlayOrientation.PORTRAIT : PlayOrientation.LANDSCAPE;
                // Only 2 means portrait; any other value gives landscape.
                settings.orientation = orientation;
                // resolution
                if (sp.getResolution() >= 0 && sp.getResolution() <= 5) {
                    // Resolution indexes PlayQualityLevel by declaration order, so values 0 to 5
                    // need six constants there; out-of-range values leave quality null.
                    settings.quality = PlayQualityLevel.values()[sp.getResolution()];
                }
                // fps
                PlayFrameRate frameRate = sp.getFPS() == 30 ? PlayFrameRate.F30 : PlayFrameRate.F60;
                // Exactly 30 gives F30; every other value, 60 or not, gives F60.
                settings.frameRate = frameRate;
                // bitrate
                if (sp.getVideoLevel() >= 0 && sp.getVideoLevel() <= 3) {
                    // videoLevel 0 to 3 picks PlayBitRate by declaration order; the built-in 2
                    // picks the third constant, and other values leave bitRate null.
                    settings.bitRate = PlayBitRate.values()[sp.getVideoLevel()];
                }
                // avc
                settings.avc = sp.getAVC();
                // stream
                settings.stream = sp.getStream();
                // cutout
                settings.cutout = sp.getCutout();
            }
        }
        return settings;
    }

    /**
     * Returns the first strategy whose id equals strategyID, or null if any level is missing or no
     * id matches; with the built-in config, strategyID 2 selects the second entry.
     */
    public DownloadInfo.Strategy findStrategy() {
        if (cloudConfig != null) {
            if (cloudConfig.getDownloadInfo() != null) {
                DownloadInfo.DownloadConfig downloadConfig = cloudConfig.getDownloadInfo().getDownloadConfig();
                if (downloadConfig != null) {
                    if (downloadConfig.getStrategy() != null) {
                        int strategyID = downloadConfig.getStrategyID();
                        for (DownloadInfo.Strategy strategy : downloadConfig.getStrategy()) {
                            if (strategy.getId() == strategyID) {
                                return strategy;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

}
