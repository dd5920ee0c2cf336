/*
 * Global switch; when true, TrackEventTask also updates the MonitorStats event counter.
 */
package com.elsavia.tagent;

public class Debug {
    public static boolean enabled;
}
