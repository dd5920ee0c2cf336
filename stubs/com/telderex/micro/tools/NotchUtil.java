// Stand-in for the phone makers' notch APIs (Huawei, Xiaomi, Oppo, Vivo system classes), which
// GameActivity asks only below API 28, where the platform has no cutout API of its own. No such
// device is here: no maker's notch is reported.
package com.telderex.micro.tools;

import android.app.Activity;

public class NotchUtil {

    public static boolean hasNotch(Activity activity) {
        return false;
    }
}
