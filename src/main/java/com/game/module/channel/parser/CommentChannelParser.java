/*
 * Opens the installed APK as a zip, reads its archive comment and parses it as JSON into channel
 * fields. json2Channel also works on its own for any JSON string.
 */
package com.game.module.channel.parser;

import android.content.Context;

import com.game.module.channel.ChannelInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Reads the channel from the APK's zip comment, a JSON object written when the channel package is
 * made.
 */
public class CommentChannelParser extends BaseChannelParser {

    public CommentChannelParser(Context context) {
        super(context);
    }

    @Override
    public ChannelInfo parseChannel() {
        // try-with-resources closes the zip, even on the early return.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            if (comment != null) return json2Channel(comment);
        } catch (Exception ignored) {
        }
        // Reached when the comment is null or the APK can't be opened; the caller then gets an
        // empty ChannelInfo.
        return new ChannelInfo(new HashMap<String, String>());
    }

    public static ChannelInfo json2Channel(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (java.util.Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                // optString turns values that are not strings into text, e.g. 3 becomes "3", and a
                // nested object becomes its JSON text.
                map.put(k, obj.optString(k));
            }
        } catch (Exception ignored) {
        }
        return new ChannelInfo(map);
    }
}
