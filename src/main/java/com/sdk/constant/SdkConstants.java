/*
 * Process-wide debug flag, a boxed Boolean that starts false and can be changed by any code.
 */
package com.sdk.constant;

public class SdkConstants {
    public static Boolean isDebug = false;
}
