/*
 * Static, mutable settings shared by the whole process; encryptMode starts at 0 and privateKey at
 * null.
 */
package com.sdk.config;

/**
 * Payload settings: encryptMode 0 sends the data key AES-wrapped with privateKey (Base64 AES key),
 * any other mode sends it in clear with a signature.
 */
public class SdkConfig {
    public static int encryptMode;
    public static String privateKey;
}
