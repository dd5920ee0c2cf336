// Stand-in for the native engine's log bridge (the "gsclient" library hands its log lines to the
// SDK logger). The native engine is not part of this build, so there are no native lines to take.
package com.draletro.core.common.log;

public class JNILogAdapter {
    private boolean open;

    /**
     * Installs no log hook; start and close only set and clear open.
     */
    public void start() {
        open = true;
    }

    public void close() {
        open = false;
    }
}
