package com.telderex.micro.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telderex.base.YiKeApp;
import com.telderex.micro.device.MacUtils;
import com.telderex.micro.device.ShellUtils;
import com.telderex.micro.device.StringPicker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the device_info operation JSON with androidId, imei, mac, osVersion and serialNo; any
 * value that cannot be read is sent as an empty string.
 */
public class DeviceInfo2 {

    public static String getDeviceInfoJson() throws JSONException {
        JSONObject root = new JSONObject();
        // 设备信息 定值
        root.put("operationType", "device_info");
        JSONObject data = new JSONObject();

        String androidId = Settings.Secure.getString(YiKeApp.sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 去除全球通用androidId
        boolean isDefaultAndroidId = "9774d56d682e549c".equals(androidId);
        data.put("androidId", isDefaultAndroidId || androidId == null ? "" : androidId);

        String imei = "";
        // From Android Q on, imei is never read and stays "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager tm = (TelephonyManager) YiKeApp.sContext.getSystemService(Context.TELEPHONY_SERVICE);
            // When both slots report an id, the lexically smaller one is chosen, so the value does
            // not depend on which slot answers first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id0 = tm.getImei(0);
                String id1 = tm.getImei(1);
                imei = StringPicker.minNonEmpty(id0, id1);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String id01 = "";
                try {
                    Class clazz = Class.forName("android.os.SystemProperties");
                    Method method = clazz.getMethod("get", String.class, String.class);
                    // Reflection failures are swallowed and leave id01 empty, which falls through
                    // to the getDeviceId path.
                    id01 = (String) method.invoke(clazz, "ril.gsm.imei", "");
                } catch (Exception e) {
                }

                if (!TextUtils.isEmpty(id01)) {
                    String[] split = id01.split(",");
                    // Holds the ids of two slots joined by a comma; any other shape keeps only the
                    // first part.
                    if (split.length == 2) {
                        imei = StringPicker.minNonEmpty(split[0], split[1]);
                    } else {
                        imei = split[0];
                    }
                } else {
                    String id0 = tm.getDeviceId();
                    String id1 = "";
                    try {
                        Method method = tm.getClass().getMethod("getDeviceId", int.class);
                        id1 = (String) method.invoke(tm, 1);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    // Ids shorter than 15 characters are dropped; null stays null, and minNonEmpty
                    // treats it as empty.
                    if (id0 != null && id0.length() < 15) {
                        id0 = "";
                    }
                    if (id1 != null && id1.length() < 15) {
                        id1 = "";
                    }
                    imei = StringPicker.minNonEmpty(id0, id1);
                }
            } else {
                imei = tm.getDeviceId();
                if (imei == null || imei.length() < 15) {
                    imei = "";
                }
            }
        }
        data.put("imei", imei);

        // This fixed address is the placeholder for "unknown"; MacUtils.isValidMac rejects it, and
        // that is what moves the code on to the next attempt.
        String mac = "02:00:00:00:00:00";
        // 获取wlan0对应的mac地址
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();
                if (iF == null) {
                    continue;
                }
                if (iF.getName().equalsIgnoreCase("wlan0")) {
                    byte[] addr = iF.getHardwareAddress();
                    if (addr == null || addr.length <= 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // Each byte is printed as two lowercase hex digits followed by a colon,
                        // giving for example "aa:bb:cc:dd:ee:ff" once the last colon is removed.
                        buf.append(String.format("%02x:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    mac = buf.toString();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mac = "02:00:00:00:00:00";
        }
        boolean validMac = MacUtils.isValidMac(mac, null);
        if (!validMac) {
            // 尝试二
            try {
                NetworkInterface iF = null;
                // 1. get the current ip address
                InetAddress ip = null;
                try {
                    // Takes the first non-loopback address without a colon, that is IPv4, on any
                    // interface that is up, then reads that interface's MAC.
                    Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
                    search:
                    while (en_netInterface.hasMoreElements()) {
                        NetworkInterface ni = en_netInterface.nextElement();
                        if (!ni.isUp()) {
                            continue;
                        }
                        Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                        while (en_ip.hasMoreElements()) {
                            InetAddress ia = en_ip.nextElement();
                            if (!ia.isLoopbackAddress() && ia.getHostAddress().indexOf(":") < 0) {
                                ip = ia;
                                break search;
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }

                // 2. get the mac address by ip
                // the "iF" is the result

                if (ip != null) {
                    iF = NetworkInterface.getByInetAddress(ip);
                }

                // iF is null when no such address was found, and that counts as no MAC.
                byte[] addr = iF == null ? null : iF.getHardwareAddress();
                if (addr == null || addr.length <= 0) {
                    mac = "02:00:00:00:00:00";
                } else {
                    StringBuilder buf = new StringBuilder();
                    for (byte b2 : addr) {
                        buf.append(String.format("%02x:", b2));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    mac = buf.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mac = "02:00:00:00:00:00";
            }

        }

        validMac = MacUtils.isValidMac(mac, null);
        if (!validMac) {
            // 尝试三
            try {
                // Third attempt uses WifiInfo; an empty result falls back to the placeholder.
                WifiManager wifiMan = (WifiManager) YiKeApp.sContext.getApplicationContext().
                        getSystemService(Context.WIFI_SERVICE);

                if (wifiMan == null) {
                    mac = "02:00:00:00:00:00";
                } else {
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    if (wifiInfo == null) {
                        mac = "02:00:00:00:00:00";
                    } else {
                        mac = wifiInfo.getMacAddress();
                        if (TextUtils.isEmpty(mac)) {
                            mac = "02:00:00:00:00:00";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mac = "02:00:00:00:00:00";
            }
        }

        validMac = MacUtils.isValidMac(mac, null);
        if (!validMac) {
            // Last attempt reads the sysfs address file of the interface named by wifi.interface;
            // the output is used as returned by ShellUtils.
            ShellUtils.CommandResult rr = ShellUtils.exec("getprop wifi.interface", false);
            if (rr.exitCode == 0) {
                String item = rr.output;
                if (item != null) {
                    ShellUtils.CommandResult r1 = ShellUtils.exec("cat /sys/class/net/" + item + "/address", false);
                    if (r1.exitCode == 0 && r1.output != null && r1.output.length() > 0) {
                        mac = r1.output;
                    }
                }
            }
            validMac = MacUtils.isValidMac(mac, null);
            // A MAC that is still invalid is sent as "" rather than as the placeholder.
            if (!validMac) {
                mac = "";
            }
        }
        data.put("mac", mac);
        data.put("osVersion", Build.VERSION.SDK_INT);
        String serialNo = "";
        // From O on, a SecurityException is caught and serialNo left as "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                serialNo = Build.getSerial();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                serialNo = Build.getSerial();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            serialNo = Build.SERIAL;
        }
        data.put("serialNo", serialNo);

        root.put("operationData", data);

        return root.toString();
    }


    /**
     * 使用浏览器打开 operationData 中的 url
     */
    public static void openUrl(Activity ctx, String params) throws JSONException {
        JSONObject root = new JSONObject(params);
        JSONObject operationData = root.optJSONObject("operationData");
        if (operationData == null) {
            return;
        }
        String url = operationData.optString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory("android.intent.category.BROWSABLE");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        ctx.startActivity(intent);
    }
}
