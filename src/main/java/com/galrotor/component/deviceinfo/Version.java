/*
 * Holds the SDK version string as a single compile-time constant.
 */
package com.galrotor.component.deviceinfo;

public final class Version {
    /**
     * 版本字符串——sdk版本
     */
    public static final String VERSION = "1.0.1";
}
