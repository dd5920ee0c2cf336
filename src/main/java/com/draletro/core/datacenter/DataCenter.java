/*
 * Single process-wide owner of every session holder; each holder is created once with the
 * DataCenter and lives until resetInstance() drops the whole object. Many alias getters return the
 * same instance, so a write through getSessionInfo() is seen through getFlowInfo(),
 * getCodecConfig() and every other alias of that holder. Holders reach one another through
 * getInstance() rather than through stored references, which ties them to the current instance.
 */
package com.draletro.core.datacenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Session data hub. Several accessor names lead to the same holder:
 * AppDataCenter (app, user and init parameters), DataCenterInfo (device, network, SDK),
 * PlayConfig (stream settings), SessionInfo (area allocation and stream session),
 * ConnectionConfig and StreamParams (the stream connection and what it asks for), StreamState
 * (launch, render and input state), PlayState (playback and audio), StreamStats (live stream
 * statistics) and RuntimeConfig (runtime switches and times).
 */
public class DataCenter {
    /**
     * volatile so the double-checked getInstance() never hands another thread a reference before
     * the constructor's writes are visible.
     */
    private static volatile DataCenter instance;

    /**
     * Fields are built in declaration order while the DataCenter is constructed. A holder
     * constructor must not call getInstance(): instance is set only after this constructor
     * returns, so that call would build a second DataCenter.
     */
    private final AppDataCenter appInfo = new AppDataCenter();
    private final DataCenterInfo deviceInfo = new DataCenterInfo();
    private final PlayConfig streamSettings = new PlayConfig();
    private final SessionInfo sessionInfo = new SessionInfo();
    private final StreamState streamState = new StreamState();
    private final PlayState playState = new PlayState();
    private final StreamStats streamStats = new StreamStats();
    private final RuntimeConfig runtimeConfig = new RuntimeConfig();
    /**
     * ScreenInfo reads the display size here, once per DataCenter.
     */
    private final ScreenInfo screenInfo = new ScreenInfo();
    private final ConnectionConfig connectionConfig = new ConnectionConfig();
    private final StreamParams streamParams = new StreamParams();
    /**
     * Wrapped in a synchronized list so single adds and gets are atomic; a loop over it must still
     * lock the list itself, as RuntimeConfig.getExtraInfo() does.
     */
    private final List<String> timeline = Collections.synchronizedList(new ArrayList<String>());

    public static DataCenter getInstance() {
        // The first check skips the lock once the instance exists. The second check, made under
        // the class lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (DataCenter.class) {
                if (instance == null) {
                    instance = new DataCenter();
                }
            }
        }
        return instance;
    }

    public static DataCenter get() {
        return getInstance();
    }

    /** Drops all session data; the next getInstance() starts empty. */
    public static synchronized void resetInstance() {
        // Locks the same class monitor as getInstance(). Holders that callers fetched earlier stay
        // usable but are no longer reached through getInstance(), so code that cached one keeps
        // writing to the old session.
        instance = null;
    }

    public AppDataCenter getAppInfo() {
        return appInfo;
    }

    public AppDataCenter getAppData() {
        return appInfo;
    }

    public AppDataCenter getUserInfo() {
        return appInfo;
    }

    public AppDataCenter getInitParams() {
        return appInfo;
    }

    public AppDataCenter getInitConfig() {
        return appInfo;
    }

    public AppDataCenter getConfig() {
        return appInfo;
    }

    public AppDataCenter getAppState() {
        return appInfo;
    }

    public DataCenterInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DataCenterInfo getNetInfo() {
        return deviceInfo;
    }

    public DataCenterInfo getSdkInfo() {
        return deviceInfo;
    }

    public DataCenterInfo getServerInfo() {
        return deviceInfo;
    }

    public DataCenterInfo getSystemState() {
        return deviceInfo;
    }

    public PlayConfig getStreamSettings() {
        return streamSettings;
    }

    public PlayConfig getVideoConfig() {
        return streamSettings;
    }

    public PlayConfig getPlayConfig() {
        return streamSettings;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public SessionInfo getFlowInfo() {
        return sessionInfo;
    }

    public SessionInfo getStreamInfo() {
        return sessionInfo;
    }

    public SessionInfo getGameInfo() {
        return sessionInfo;
    }

    public SessionInfo getLaunchConfig() {
        return sessionInfo;
    }

    public SessionInfo getConnectionInfo() {
        return sessionInfo;
    }

    public SessionInfo getCodecConfig() {
        return sessionInfo;
    }

    public StreamState getStreamState() {
        return streamState;
    }

    public StreamState getAppLaunchState() {
        return streamState;
    }

    public StreamState getInputState() {
        return streamState;
    }

    public StreamState getRuntimeInfo() {
        return streamState;
    }

    public StreamState getRenderState() {
        return streamState;
    }

    public PlayState getPlayState() {
        return playState;
    }

    public StreamStats getStreamStats() {
        return streamStats;
    }

    public RuntimeConfig getSettings() {
        return runtimeConfig;
    }

    public RuntimeConfig getDebugConfig() {
        return runtimeConfig;
    }

    public RuntimeConfig getTimeStats() {
        return runtimeConfig;
    }

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    /**
     * Despite its name this returns the ConnectionConfig, as do getServerConfig(),
     * getSessionConfig() and getPlayParams().
     */
    public ConnectionConfig getStreamConfig() {
        return connectionConfig;
    }

    public ConnectionConfig getServerConfig() {
        return connectionConfig;
    }

    public ConnectionConfig getSessionConfig() {
        return connectionConfig;
    }

    public ConnectionConfig getPlayParams() {
        return connectionConfig;
    }

    public StreamParams getStreamParams() {
        return streamParams;
    }

    /** Startup timeline lines written by TimelineLogger. */
    public List<String> getTimeline() {
        return timeline;
    }
}
