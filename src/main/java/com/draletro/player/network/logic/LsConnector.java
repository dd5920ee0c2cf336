package com.draletro.player.network.logic;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.player.network.http.NvHttp;

import org.json.JSONObject;

/**
 * The LS server's HTTP calls around a stream: launch before the stream connects, restartGame,
 * printScreen and quit. Each call runs on its own thread.
 */
public class LsConnector {
    private static final String TAG = "LsConnector";

    public interface ConnectCallback {
        void onSuccess(long timeDelay);

        void onFailed();
    }

    /**
     * Volatile because the caller's thread writes it and the launch thread reads it after its
     * request returns; setting it before the request ends drops the launch result.
     */
    private volatile boolean stopped;
    private BaseCallBack baseCallBack;

    public void start(final ConnectCallback callback) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                boolean ok = post("launch");
                // Checked only after the request, so a stop during a slow launch suppresses both
                // callbacks but not the request itself.
                if (stopped) {
                    return;
                }
                if (ok) {
                    callback.onSuccess(System.currentTimeMillis() - start);
                } else {
                    callback.onFailed();
                }
            }
        }, "ls launch").start();
    }

    public void stop() {
        stopped = true;
    }

    public void quit() {
        stopped = true;
        postAsync("quit", null);
    }

    public void setBaseCallBack(BaseCallBack baseCallBack) {
        this.baseCallBack = baseCallBack;
    }

    public void setRestartCallBack(final OnRestartGameCallBack callBack) {
        postAsync("restartGame", callBack);
    }

    public void setScreenshotCallBack(OnScreenshotCallBack callBack) {
        postAsync("printScreen", null);
    }

    /**
     * callBack may be null; the command's outcome then goes only to the log line written in post.
     */
    private void postAsync(final String command, final OnRestartGameCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = post(command);
                if (callBack != null) {
                    if (ok) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFailed(command + " failed");
                    }
                }
            }
        }, "ls " + command).start();
    }

    /**
     * Returns true when NvHttp.postJson returns without throwing. Any exception, including one
     * from building the JSON body, is logged with the command name and gives false.
     */
    private boolean post(String command) {
        String url = "http://" + DataCenter.getInstance().getStreamConfig().getServerIp() + ":"
                + DataCenter.getInstance().getStreamConfig().getControlPort() + "/" + command;
        try {
            JSONObject body = new JSONObject();
            body.put("sessionId", String.valueOf(DataCenter.getInstance().getStreamConfig().sessionId));
            new NvHttp().postJson(url, body.toString());
            return true;
        } catch (Exception e) {
            VIULogger.water(6, TAG, command + " failed: " + e);
            return false;
        }
    }
}
