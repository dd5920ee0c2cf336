/*
 * Process-wide session hub, created lazily and dropped by releaseInstance. It owns one LS
 * connection, which also receives the player's first-frame events, and it passes connect,
 * reconnect, restart, pause, resume and stop to that connection. The monitor brackets the
 * connection: it starts before the LS link and stops after it. Control bytes go through the
 * Handle, which writes to whatever stream connection the factory holds at that moment, while the
 * data channel sends the same calls as game data. Pause and resume also record the paused state in
 * DataCenter.
 */
package com.draletro.player;

import com.draletro.adapter.contract.StreamConnection;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.VideoListener;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.player.network.LsNetworkConnection;

/**
 * Ties the LS connection, the shared stream connection and the control stream together for one
 * session.
 */
public class PlayerManager {
    /**
     * volatile, so the double-checked creation in getInstance hands a fully built manager to other
     * threads.
     */
    private static volatile PlayerManager instance;

    private final LsNetworkConnection lsConnection = new LsNetworkConnection();
    /**
     * One shared handle: getController, getControlStreamer and getHandle all return it.
     */
    private final Handle handle = new Handle();
    /** The game-data channel: what is sent on it goes out as game data, not control bytes. */
    private final Handle dataChannel = new Handle() {
        @Override
        public void send(byte[] data) {
            sendGameData(data);
        }
    };
    private PlayPreferences preferences;

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static void releaseInstance() {
        // The next getInstance builds a new manager with a new LS connection; nothing on the old
        // one is stopped here.
        instance = null;
    }

    public void applyPreferences(PlayPreferences playPreferences) {
        preferences = playPreferences;
    }

    public PlayPreferences getPreferences() {
        return preferences;
    }

    /**
     * The LS connection takes the player's first-frame events.
     */
    public VideoListener getVideoListener() {
        return lsConnection;
    }

    public void setStreamListener(LsNetworkConnection.StreamListener listener) {
        lsConnection.setListener(listener);
    }

    public void startConnect() {
        MonitorManager.getInstance().start();
        lsConnection.start();
    }

    public boolean reconnect(boolean manual) {
        return lsConnection.reconnect(manual);
    }

    /**
     * Drops the current stream and connects it again, as a codec change needs.
     */
    public void restartStream() {
        lsConnection.resetState();
        lsConnection.requestConnect();
    }

    public void restartGame(OnRestartGameCallBack callBack) {
        // Stores the callback on the LS connection; nothing is sent from here.
        lsConnection.setRestartCallBack(callBack);
    }

    public void screenshot(OnScreenshotCallBack callBack) {
        lsConnection.setScreenshotCallBack(callBack);
    }

    public void updateBaseInfo(BaseCallBack callBack) {
        lsConnection.setBaseCallBack(callBack);
    }

    public void pause() {
        // The paused flag is set even when no stream connection exists.
        DataCenter.getInstance().getPlayState().setPaused(true);
        StreamConnection connection = StreamFactory.getConnection();
        if (connection != null) {
            connection.pause();
        }
    }

    public void resume(boolean manual) {
        DataCenter.getInstance().getPlayState().setPaused(false);
        StreamConnection connection = StreamFactory.getConnection();
        if (connection != null) {
            connection.resume();
        }
        // If the LS link is idle, resuming also reconnects it and passes manual through.
        if (lsConnection.isIdle()) {
            lsConnection.reconnect(manual);
        }
    }

    public void recover() {
        // recover is resume with manual set to false.
        resume(false);
    }

    public void stopGame() {
        lsConnection.quitLsGame();
    }

    public void stop() {
        lsConnection.stop();
        MonitorManager.getInstance().stop();
    }

    public void release() {
        // Only detaches the stream listener; the connection and the preferences stay until stop
        // and clear.
        lsConnection.setListener(null);
    }

    public void clear() {
        preferences = null;
    }

    public Handle getController() {
        return handle;
    }

    public Handle getControlStreamer() {
        return handle;
    }

    public Handle getDataChannel() {
        return dataChannel;
    }

    public Handle getHandle() {
        return handle;
    }

    /**
     * Sends control bytes over the shared stream connection of the current protocol.
     */
    public static class Handle {

        public void send(byte[] data) {
            StreamConnection connection = StreamFactory.getConnection();
            // Null data, or no open connection, drops the bytes silently; otherwise the whole
            // array length is written.
            if (connection != null && data != null) {
                connection.writeData(data, data.length);
            }
        }

        public void sendRaw(byte[] data) {
            // sendRaw goes through send, so on the data channel it is sent as game data too.
            send(data);
        }

        public void sendGameData(byte[] data) {
            StreamConnection connection = StreamFactory.getConnection();
            if (connection != null) {
                connection.sendGameData(data);
            }
        }

        public void sendGear(short gear, short value) {
            StreamConnection connection = StreamFactory.getConnection();
            if (connection != null) {
                // The gear number is sent as an axis id with the value, and the trailing byte is
                // always 0.
                connection.sendAxisState(gear, value, (byte) 0);
            }
        }
    }
}
