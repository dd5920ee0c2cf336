package com.telderex.micro.device;

import android.text.TextUtils;

public final class MacUtils {

    /**
     * nullMacs is not used; only an empty value and the placeholder are rejected.
     */
    public static boolean isValidMac(String mac, String... nullMacs) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }

        return !"02:00:00:00:00:00".equals(mac);
    }
}
