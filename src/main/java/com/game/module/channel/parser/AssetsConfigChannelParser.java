/*
 * Turns a properties file into a ChannelInfo by copying each property name and value into a map.
 */
package com.game.module.channel.parser;

import android.content.Context;

import com.game.module.channel.ChannelInfo;
import com.game.module.libs.utils.SDKUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the channel from a properties file in assets.
 */
public class AssetsConfigChannelParser extends BaseChannelParser {
    private final String configName;

    public AssetsConfigChannelParser(Context context, String configName) {
        super(context);
        this.configName = configName;
    }

    @Override
    public ChannelInfo parseChannel() {
        Map<String, String> map = new HashMap<>();
        Properties p = SDKUtil.readPropertites(context, configName);
        // When the reader returns null, the result is an empty ChannelInfo rather than an error.
        if (p != null) {
            // stringPropertyNames includes default properties and skips entries whose key or value
            // is not a String.
            for (String k : p.stringPropertyNames()) map.put(k, p.getProperty(k));
        }
        return new ChannelInfo(map);
    }
}
