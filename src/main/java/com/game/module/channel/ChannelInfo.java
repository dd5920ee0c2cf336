/*
 * Wraps a string map of channel fields and renders it as one flat JSON object.
 */
package com.game.module.channel;

import org.json.JSONObject;

import java.util.Map;

/**
 * The distribution channel's fields (e.g. channel id, referer), as read by a channel parser.
 */
public class ChannelInfo {
    private final Map<String, String> fields;

    public ChannelInfo(Map<String, String> fields) {
        // The caller's map is kept, not copied, so later changes to it show up in toJsonString.
        this.fields = fields;
    }

    public String toJsonString() {
        return new JSONObject(fields).toString();
    }
}
