/*
 * Read-only view of the SDK settings, looked up by key.
 */
package com.game.usdk.model;

import java.util.Properties;

/**
 * The SDK settings read from config_sdk.properties.
 */
public class GameUParams {
    private final Properties properties;

    public GameUParams(Properties properties) {
        // A null Properties becomes an empty one, so getString returns null for every key instead
        // of throwing.
        this.properties = properties == null ? new Properties() : properties;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }
}
