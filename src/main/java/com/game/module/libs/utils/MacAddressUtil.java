/*
 * Finds the wlan0 network interface and formats its hardware address as colon-separated uppercase
 * hex.
 */
package com.game.module.libs.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressUtil {
    /**
     * MAC address of wlan0, "" when it can't be read.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case, and every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two hex digits and a colon, e.g. 0x0A gives "0A:". The next
                // line removes the trailing colon.
                for (byte b : mac) sb.append(String.format("%02X:", b));
                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when there is no wlan0 interface or the enumeration throws.
        return "";
    }
}
