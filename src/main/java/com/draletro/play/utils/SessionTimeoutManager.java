/*
 * Process-wide holder of three timeouts set by the host. Only the network timeout is consulted,
 * through isKeepAlive. init and release both zero all three, so after either one the session is
 * not kept alive.
 */
package com.draletro.play.utils;

import com.draletro.play.api.OnAsyncTaskCallback;

/**
 * Session keep-alive timeouts (network, read, write, in seconds) set by the host. A session with
 * a network timeout set is kept alive on release.
 */
public class SessionTimeoutManager {
    private static final SessionTimeoutManager instance = new SessionTimeoutManager();
    private int networkTimeout;
    private int readTimeout;
    private int writeTimeout;

    public static SessionTimeoutManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        networkTimeout = 0;
        readTimeout = 0;
        writeTimeout = 0;
    }

    public synchronized void release() {
        init();
    }

    public synchronized boolean isKeepAlive() {
        return networkTimeout > 0;
    }

    public void getSessionTimeout(String json, OnAsyncTaskCallback callback) {
    }

    /**
     * Stores the values as given; a network timeout of 0 or less leaves isKeepAlive false.
     */
    public synchronized void setSessionTimeout(int networkTimeout, int readTimeout, int writeTimeout, OnAsyncTaskCallback callback) {
        this.networkTimeout = networkTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }
}
