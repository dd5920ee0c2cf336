/*
 * One global mutable switch that stays on until code clears it.
 */
package com.telderex.micro.config;

/**
 * Switches of the app config; MicroManager turns them off for one app id.
 */
public class AppConfigFlags {
    public static boolean enabled = true;
}
