package com.telderex.micro.device;

/**
 * A single shared static value with no synchronization.
 */
public class TimestampHolder {

    public static long timestamp;
}
