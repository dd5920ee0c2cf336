/*
 * Mutable report settings shared between callers and EventService's thread. The maps are
 * ConcurrentHashMaps, so entries can change while a report iterates them.
 */
package com.telderex.micro.report2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportConfig {

    public String country;
    public String province;
    public String city;
    public String isp;
    public String appVersion;
    public boolean collectDevice = true;
    public DeviceInfo device;
    public int userType;
    public boolean beta;
    public Map<String, Object> extras = new ConcurrentHashMap<>();
    public Map<String, Object> commonParams = new ConcurrentHashMap<>();

}
