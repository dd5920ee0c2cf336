/*
 * Static builders of Bundles that hold int entries under fixed keys, for download events.
 */
package com.telderex.micro.track;

import android.os.Bundle;

/**
 * Parameter bundles of the download events.
 */
public class BundleUtils {

    public static Bundle createProgressBundle(int speedKbps, int timeMin) {
        Bundle bundle = new Bundle();
        bundle.putInt("speed_kbps", speedKbps);
        bundle.putInt("time_min", timeMin);
        return bundle;
    }

    public static Bundle createErrorBundle(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        return bundle;
    }

    public static Bundle createDownloadBundle(int type, int percent, int timeMin, int speedKbps) {
        // The result starts from the progress bundle, so it holds speed_kbps, time_min, type and
        // percent. timeMin and speedKbps are taken in the reverse order of createProgressBundle's
        // parameters.
        Bundle bundle = createProgressBundle(speedKbps, timeMin);
        bundle.putInt("type", type);
        bundle.putInt("percent", percent);
        return bundle;
    }
}
