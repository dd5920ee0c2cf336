/*
 * Collects package, version, game and channel facts into one JSON object at construction and
 * serialises it through toString, with the caller's extras merged in last.
 */
package com.game.module.channel;

import android.app.Activity;
import android.os.Bundle;

import com.game.module.libs.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's facts for the H5 page (package, version, game, channel), with the extra fields given.
 */
public class HttpEntity {
    private final JSONObject json = new JSONObject();

    public HttpEntity(Activity activity, Bundle extra) throws JSONException {
        UserInformation u = UserInformation.getInstance();
        json.put("package", activity.getPackageName());
        // The result is an empty string when the package lookup fails, so the field is always
        // present.
        json.put("version_code", CommonUtils.getVersionCode(activity));
        json.put("gid", u.getAppid());
        json.put("referer", u.getData_publish_platform());
        json.put("sdk_version", u.getData_sdk_version());
        // Extras are added after the fixed fields, so an extra with the same key, e.g. "gid",
        // replaces the fixed value. Every value is stringified, so a null value becomes "null";
        // extra itself must not be null.
        for (String key : extra.keySet()) {
            json.put(key, String.valueOf(extra.get(key)));
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
