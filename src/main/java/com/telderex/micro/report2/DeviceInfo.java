/*
 * Carries the device identifier that EventService reports as device_id.
 */
package com.telderex.micro.report2;

public class DeviceInfo {

    public DeviceInfo(String deviceId, String brand, String model, String system, String systemVersion) {
        this.deviceId = deviceId;
    }

    public String deviceId;

}
