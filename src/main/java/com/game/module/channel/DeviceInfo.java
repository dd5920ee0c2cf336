/*
 * Builds a fresh JSON object from the UserInformation singleton on each call, so it reflects
 * whatever that singleton holds at that moment.
 */
package com.game.module.channel;

import org.json.JSONObject;

/**
 * The device facts of UserInformation (after initCellPhoneInfo) as JSON, for the H5 page.
 */
public class DeviceInfo {

    /**
     * JSONObject.put can throw JSONException, which is passed on to the caller.
     */
    public String getDeviceInfo() throws Exception {
        UserInformation u = UserInformation.getInstance();
        JSONObject json = new JSONObject();
        json.put("imei", u.getData_imei());
        json.put("androidid", u.getData_androidid());
        json.put("mac", u.getData_mac());
        json.put("nettype", u.getData_nettype());
        // The OS field is a fixed string and is not read from the device.
        json.put("os", "android");
        json.put("os_version", u.getData_os_version());
        json.put("model", u.getData_phone_model());
        json.put("language", u.getData_language());
        json.put("screen", u.getData_screenresol());
        json.put("device_code", u.getData_device_code());
        return json.toString();
    }
}
