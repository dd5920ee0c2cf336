/*
 * Formats sizes with the US locale, so the decimal separator is always a dot whatever the device
 * language.
 */
package com.galrotor.base.common.util;

import java.util.Locale;

public final class FormatUtils {

    /**
     * Bytes as gigabytes with the given number of decimals, e.g. 3758096384 bytes, 1 decimal gives
     * "3.5G".
     */
    public static String sizeG(long bytes, int decimals) {
        return String.format(Locale.US, "%." + decimals + "fG", bytes / (1024.0 * 1024 * 1024));
    }
}
