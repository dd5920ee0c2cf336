/*
 * Loads the named class by reflection and copies its static String fields, name to value, into a
 * ChannelInfo.
 */
package com.game.module.channel.parser;

import android.content.Context;

import com.game.module.channel.ChannelInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the channel from the static String constants of a class built into the channel package.
 */
public class ClazzChannelParser extends BaseChannelParser {
    private final String className;

    public ClazzChannelParser(Context context, String className) {
        super(context);
        this.className = className;
    }

    @Override
    public ChannelInfo parseChannel() {
        Map<String, String> map = new HashMap<>();
        try {
            for (Field f : Class.forName(className).getDeclaredFields()) {
                // Only static String fields are read, because f.get(null) needs no instance. All
                // other fields are skipped.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                    // Lets private constants be read as well.
                    f.setAccessible(true);
                    map.put(f.getName(), (String) f.get(null));
                }
            }
        } catch (Exception ignored) {
        }
        return new ChannelInfo(map);
    }
}
