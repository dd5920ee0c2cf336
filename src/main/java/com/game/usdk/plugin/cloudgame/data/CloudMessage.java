/*
 * Pairs a command with its data and turns both into a JSON object with keys cmd and data; parse
 * reads that same form back.
 */
package com.game.usdk.plugin.cloudgame.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cloud relay message. toString() gives the wire form that parse() reads back.
 */
public class CloudMessage {
    public String cmd;
    public String data;

    public CloudMessage(String cmd, String data) {
        this.cmd = cmd;
        this.data = data;
    }

    public static CloudMessage parse(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            // optString gives an empty string for a missing key, so JSON without cmd or data still
            // parses.
            return new CloudMessage(json.optString("cmd"), json.optString("data"));
        } catch (JSONException e) {
            // A payload that is not a JSON object is kept whole as data with an empty cmd, instead
            // of failing.
            return new CloudMessage("", payload);
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            json.put("data", data);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
