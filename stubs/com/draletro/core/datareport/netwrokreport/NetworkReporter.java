// Stand-in for the network quality reporter of the native engine, started with the SDK and
// released with it. The native engine is not part of this build; the stand-in keeps whether it
// runs.
package com.draletro.core.datareport.netwrokreport;

public class NetworkReporter {
    private static boolean running;

    /**
     * Starts no measuring; only the flag changes.
     */
    public static synchronized void start() {
        running = true;
    }

    public static synchronized void release() {
        running = false;
    }
}
