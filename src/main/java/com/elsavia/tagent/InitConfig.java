/*
 * Plain settings object passed to init. It holds the upload endpoint, the app key, identity values
 * such as channel, region and deviceId, and the flush batch size and delay; toString prints every
 * field, appKey and deviceId included.
 */
package com.elsavia.tagent;

public class InitConfig {
    /** Address the stored events are posted to. */
    public String endpoint;
    public String appKey;
    public String channel;
    public String region;
    public String version;
    public String extra;
    public String deviceId;
    /** Cached events that make a flush to file at once. */
    public int batchSize;
    /** Delay of the flush to file after an event. */
    public long intervalMs;

    @Override
    public String toString() {
        return "InitConfig{endpoint=" + endpoint + ", appKey=" + appKey + ", channel=" + channel + ", region=" + region
                + ", version=" + version + ", extra=" + extra + ", deviceId=" + deviceId + ", batchSize=" + batchSize
                + ", intervalMs=" + intervalMs + "}";
    }
}
