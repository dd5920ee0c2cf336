/*
 * Keeps the access key handed to load. A later load replaces it, and nothing in this class reads
 * the key back.
 */
package com.draletro.play.compatible;

/**
 * Device compatibility list for an access key. The list is served by the platform, which is not
 * part of this project, so no device-specific overrides are known and none are applied.
 */
public class CompatibilityManager {
    private static final CompatibilityManager instance = new CompatibilityManager();
    private String accessKey;

    public static CompatibilityManager getInstance() {
        return instance;
    }

    public void load(String accessKey) {
        this.accessKey = accessKey;
    }
}
