/*
 * Holds the config name and SDK version fixed at construction, plus a game id and key that stay
 * null until their setters run.
 */
package com.game.module.channel;

/**
 * The game's channel settings: the channel config name (assets file or class) and the SDK
 * version; ChannelManager fills in the game id and key.
 */
public class ChannelGameConfig {
    private final String configName;
    private final String sdkVersion;
    /**
     * These two fields are mutable, unlike the two above, so they can be filled in after
     * construction.
     */
    private String gameId;
    private String gameKey;

    public ChannelGameConfig(String configName, String sdkVersion) {
        this.configName = configName;
        this.sdkVersion = sdkVersion;
    }

    public String getConfigName() {
        return configName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }
}
