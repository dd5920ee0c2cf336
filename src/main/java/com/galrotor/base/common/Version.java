/*
 * Exposes the library version as one public compile-time string constant.
 */
package com.galrotor.base.common;

public final class Version {

    public static final String VERSION = "1.0.1";

}
