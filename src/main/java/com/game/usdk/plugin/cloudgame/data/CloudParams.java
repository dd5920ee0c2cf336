/*
 * Plain settings holder whose toString leaves out accessKey and secret, so a logged instance shows
 * neither.
 */
package com.game.usdk.plugin.cloudgame.data;

/**
 * Cloud-game settings from config_sdk.properties (CLOUD_*), handed to MicroManager.init.
 */
public class CloudParams {
    public String appId;
    public String bizId;
    public String accessKey;
    public String secret;
    public String gid;
    public String configUrl;
    public String bizType;
    public String customer;

    @Override
    public String toString() {
        return "CloudParams{appId=" + appId + ", bizId=" + bizId + ", gid=" + gid + ", configUrl=" + configUrl
                + ", bizType=" + bizType + ", customer=" + customer + "}";
    }
}
