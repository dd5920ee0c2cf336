/*
 * An immutable pair of the channel string and a map of other values. The map reference is stored
 * as given, not copied.
 */
package com.telderex.micro.channel;

import java.util.HashMap;

/**
 * Channel written into the app's APK, with the other values stored beside it.
 */
public class ChannelInfo {
    public final String channel;
    public final HashMap<String, String> extra;

    public ChannelInfo(String channel, HashMap<String, String> extra) {
        this.channel = channel;
        this.extra = extra;
    }
}
