/*
 * Keeps one shared registry of app callbacks, one list per event kind, and fans out playback,
 * network, game-data, permission and cloud-task events to them. Each add method appends a listener
 * only when the list does not already hold an equal one, so registration order is dispatch order.
 * Some dispatch methods post one task per listener to the executor from AppExecutors2.mainThread()
 * and return before any callback runs; the rest call listeners directly on the caller's thread.
 * The channel and stream-data listeners are single slots that this class only stores and hands
 * back through getters.
 */
package com.draletro.core.helper;

import android.os.Bundle;
import android.util.Log;

import com.draletro.core.api.NetStatusInfo;
import com.draletro.core.common.log.VIULogger;
import com.draletro.play.api.OnCatonListener;
import com.draletro.play.api.OnChannelListener;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.play.api.OnFrameInfoListener;
import com.draletro.play.api.OnFrameRenderedListener;
import com.draletro.play.api.OnGameDataListener;
import com.draletro.play.api.OnGamePadDataListener;
import com.draletro.play.api.OnPermissionListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayNetStatusListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayReleasedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.api.OnPlayStreamDataListener;
import com.draletro.play.api.OnPlayStreamParamsListener;
import com.draletro.play.api.OnStatsReportListener;
import com.draletro.play.api.OnVibrateDataListener;
import com.draletro.play.api.PermissionRequest;
import com.draletro.play.api.StatusCallback;
import com.belsaren.tools.AppExecutors2;

import java.util.ArrayList;
import java.util.List;

public class AppListenerHelper {
    public static String TAG = "APPListenerHelper";
    /**
     * Created lazily by getInstance and set back to null by releaseInstance; both lock on the
     * class, so concurrent first calls still create a single instance.
     */
    public static AppListenerHelper instance;

    /**
     * Single slot: each setChannelListener call replaces the previous value, and nothing here
     * invokes it; callers fetch it with getChannelListener.
     */
    private OnChannelListener channelListener;

    /**
     * Each list holds a listener at most once, because every add method checks contains (which
     * uses equals) before appending.
     */
    private List<OnPlayStatusListener> statusListeners = new ArrayList<>();

    private List<OnPlayPreparedListener> preparedListeners = new ArrayList<>();
    private List<OnPlayNetStatusListener> netStatusListeners = new ArrayList<>();
    private List<OnPlayErrorListener> errorListeners = new ArrayList<>();
    private List<OnPlayReleasedListener> releasedListeners = new ArrayList<>();
    /**
     * Single slot like channelListener, read back through getStreamDataListener and null until
     * set.
     */
    private OnPlayStreamDataListener streamDataListener;
    private List<OnPlayStreamParamsListener> streamParamsListeners = new ArrayList<>();
    private List<OnGameDataListener> gameDataListeners = new ArrayList<>();
    private List<OnPlayStatusExListener> statusExListeners = new ArrayList<>();
    private List<OnStatsReportListener> statsReportListeners = new ArrayList<>();
    private List<OnGamePadDataListener> gamePadDataListeners = new ArrayList<>();
    private List<OnVibrateDataListener> vibrateDataListeners = new ArrayList<>();
    private List<OnFrameInfoListener> frameInfoListeners = new ArrayList<>();
    private List<OnCatonListener> catonListeners = new ArrayList<>();
    private List<OnFrameRenderedListener> frameRenderedListeners = new ArrayList<>();
    private List<StatusCallback> textListeners = new ArrayList<>();
    private List<OnPermissionListener> permissionListeners = new ArrayList<>();
    private List<OnCloudTaskListener> cloudTaskListeners = new ArrayList<>();

    public static synchronized AppListenerHelper getInstance() {
        if (instance == null) {
            VIULogger.water(Log.DEBUG, TAG, "API-> createInstance");
            instance = new AppListenerHelper();
        }
        return instance;
    }

    /**
     * Only drops the shared reference: callers that already hold the old instance keep using it
     * and its listeners, while the next getInstance builds a fresh object with empty lists.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            VIULogger.water(Log.DEBUG, TAG, "API-> releaseInstance");
            instance = null;
        }
    }

    /**
     * Calls every prepared listener synchronously on the caller's thread, logging once per
     * listener, so with no listeners nothing is logged.
     */
    public void dispatchOnPlayPrepared() {
        for (OnPlayPreparedListener preparedListener : preparedListeners) {
            VIULogger.water(Log.DEBUG, TAG, "dispatchOnPlayPreparedListener");
            preparedListener.onPrepared();
        }
    }

    /**
     * The log labels yuvPort and audioPort as value1 and value2 and leaves out minBuf and
     * activeLink; each listener gets its own posted task carrying the captured arguments, so the
     * callbacks run after this method has returned.
     */
    public void dispatchOnPlayStatus(int status, int yuvPort, int audioPort, int minBuf, String activeLink) {
        for (OnPlayStatusListener statusListener : statusListeners) {
            VIULogger.water(Log.DEBUG, TAG, "dispatchOnPlayStatusListener" + String.format(", status:%d, value1:%d, value2:%d", status, yuvPort, audioPort));
            AppExecutors2.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    statusListener.onStatus(status, yuvPort, audioPort, minBuf, activeLink);
                }
            });
        }
    }

    /**
     * Posted per listener like dispatchOnPlayStatus; the log records errcode and msg but not
     * resultType.
     */
    public void dispatchOnPlayError(int errcode, int resultType, String msg) {
        for (OnPlayErrorListener errorListener : errorListeners) {
            VIULogger.water(Log.DEBUG, TAG, "dispatchOnPlayErrorListener" + String.format(", errcode:%d,msg:%s", errcode, msg));
            AppExecutors2.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    errorListener.onError(errcode, resultType, msg);
                }
            });
        }
    }

    /**
     * Posted per listener like the other main-thread dispatchers; the log shows errcode,
     * isErrCallback and msg, while resultName reaches the callback only.
     */
    public void dispatchOnPlayReleased(int errcode, int resultName, boolean isErrCallback, String msg) {
        for (OnPlayReleasedListener releasedListener : releasedListeners) {
            VIULogger.water(9, TAG, "dispatchOnPlayReleasedListener" + String.format(", errcode:%d,isError:%b,msg:%s", errcode, isErrCallback, msg));
            AppExecutors2.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    releasedListener.onReleased(errcode, resultName, isErrCallback, msg);
                }
            });
        }
    }

    /**
     * The same Bundle reference goes to every posted task, so each callback sees the Bundle's
     * contents when it runs, not at dispatch time, and changes one listener makes are visible to
     * later ones.
     */
    public void dispatchOnCloudTask(int action, Bundle params) {
        for (OnCloudTaskListener cloudTaskListener : cloudTaskListeners) {
            AppExecutors2.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    cloudTaskListener.onTaskReceive(action, params);
                }
            });
        }
    }

    /**
     * Runs synchronously with no logging, so a slow listener delays the caller and every listener
     * after it.
     */
    public void dispatchOnCaton(long tag) {
        for (OnCatonListener listener : catonListeners) {
            listener.onCaton(tag);
        }
    }

    /**
     * Synchronous like dispatchOnCaton; frameId and startRenderTime pass through unchanged.
     */
    public void dispatchOnFrameRendered(long frameId, long startRenderTime) {
        for (OnFrameRenderedListener listener : frameRenderedListeners) {
            listener.onFrameRendered(frameId, startRenderTime);
        }
    }

    /**
     * Synchronous; the log reads netStatus fields before each call, so netStatus must be non-null
     * whenever at least one listener is registered, and all listeners share the one object.
     */
    public void dispatchOnPlayNetStatus(NetStatusInfo netStatus) {
        for (OnPlayNetStatusListener netStatusListener : netStatusListeners) {
            VIULogger.water(Log.DEBUG, TAG, "dispatchOnPlayNetStatusListener" + String.format(", packetLossRate:%d, delay:%d", netStatus.packectLossRate, netStatus.delay));
            netStatusListener.onNetStatus(netStatus);
        }
    }

    /**
     * Same guard as every add method below: a listener already present by equals is ignored, so
     * registering twice still yields one callback per event.
     */
    public void addCatonListener(OnCatonListener listener) {
        if (!catonListeners.contains(listener)) {
            catonListeners.add(listener);
        }
    }

    /**
     * Replaces any previous channel listener; passing null clears the slot.
     */
    public void setChannelListener(OnChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    public void addCloudTaskListener(OnCloudTaskListener cloudTaskListener) {
        if (!cloudTaskListeners.contains(cloudTaskListener)) {
            cloudTaskListeners.add(cloudTaskListener);
        }
    }

    public void addFrameInfoListener(OnFrameInfoListener listener) {
        if (!frameInfoListeners.contains(listener)) {
            frameInfoListeners.add(listener);
        }
    }


    public void addFrameRenderedListener(OnFrameRenderedListener listener) {
        if (!frameRenderedListeners.contains(listener)) {
            frameRenderedListeners.add(listener);
        }
    }


    public void addGameDataListener(OnGameDataListener gameDataListener) {
        if (!gameDataListeners.contains(gameDataListener)) {
            gameDataListeners.add(gameDataListener);
        }
    }

    public void addGamePadDataListener(OnGamePadDataListener gamePadDataListener) {
        if (!gamePadDataListeners.contains(gamePadDataListener)) {
            gamePadDataListeners.add(gamePadDataListener);
        }
    }

    public void addPermissionListener(OnPermissionListener listener) {
        if (!permissionListeners.contains(listener)) {
            permissionListeners.add(listener);
        }
    }

    public void addPlayErrorListener(OnPlayErrorListener errorListener) {
        if (!errorListeners.contains(errorListener)) {
            errorListeners.add(errorListener);
        }
    }

    public void addPlayNetStatusListener(OnPlayNetStatusListener netStatusListener) {
        if (!netStatusListeners.contains(netStatusListener)) {
            netStatusListeners.add(netStatusListener);
        }
    }

    public void addPlayPreparedListener(OnPlayPreparedListener preparedListener) {
        if (!preparedListeners.contains(preparedListener)) {
            preparedListeners.add(preparedListener);
        }
    }

    public void addPlayReleasedListener(OnPlayReleasedListener releasedListener) {
        if (!releasedListeners.contains(releasedListener)) {
            releasedListeners.add(releasedListener);
        }
    }

    public void addPlayStatusExListener(OnPlayStatusExListener statusExListener) {
        if (!statusExListeners.contains(statusExListener)) {
            statusExListeners.add(statusExListener);
        }
    }

    public void addPlayStatusListener(OnPlayStatusListener statusListener) {
        if (!statusListeners.contains(statusListener)) {
            statusListeners.add(statusListener);
        }
    }

    /**
     * Replaces the previous stream-data listener; this class never calls it, the caller retrieves
     * it with getStreamDataListener.
     */
    public void setStreamDataListener(OnPlayStreamDataListener streamDataListener) {
        this.streamDataListener = streamDataListener;
    }

    public void addPlayStreamParamsListener(OnPlayStreamParamsListener streamParamsListener) {
        if (!streamParamsListeners.contains(streamParamsListener)) {
            streamParamsListeners.add(streamParamsListener);
        }
    }

    public void addStatsReportListener(OnStatsReportListener statsReportListener) {
        if (!statsReportListeners.contains(statsReportListener)) {
            statsReportListeners.add(statsReportListener);
        }
    }

    public void addVibrateDataListener(OnVibrateDataListener virListener) {
        if (!vibrateDataListeners.contains(virListener)) {
            vibrateDataListeners.add(virListener);
        }
    }

    /**
     * Every listener receives the same PermissionRequest object in its own posted task.
     */
    public void dispatchOnPermissionRequest(PermissionRequest request) {
        for (OnPermissionListener permissionListener : permissionListeners) {
            AppExecutors2.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    permissionListener.onRequest(request);
                }
            });
        }
    }

    public void addTextListener(StatusCallback listener) {
        if (!textListeners.contains(listener)) {
            textListeners.add(listener);
        }
    }

    /**
     * Calls each StatusCallback synchronously with the text on the caller's thread.
     */
    public void dispatchText(String text) {
        for (StatusCallback listener : textListeners) {
            listener.onStatusChanged(text);
        }
    }
    /**
     * The same byte array goes to every listener without copying, so a listener that changes it
     * alters what later listeners receive.
     */
    public void dispatchGameData(byte[] gameData) {
        for (OnGameDataListener listener : gameDataListeners) {
            listener.onGameData(gameData);
        }
    }
    /**
     * Returns whatever setChannelListener stored last, or null if it was never set.
     */
    public OnChannelListener getChannelListener() {
        return channelListener;
    }


    /**
     * Posted per listener, so onStatusEx runs after this method returns; type, code and message
     * are captured unchanged.
     */
    public void dispatchOnPlayStatusEx(int type, int code, String message) {
        for (OnPlayStatusExListener statusListener : statusExListeners) {
            AppExecutors2.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    statusListener.onStatusEx(type, code, message);
                }
            });
        }
    }

    /**
     * Synchronous, in registration order.
     */
    public void dispatchOnGamePadData(String gamePadData) {
        for (OnGamePadDataListener gamePadDataListener : gamePadDataListeners) {
            gamePadDataListener.onGamePadData(gamePadData);
        }
    }

    /**
     * Callers must check for null before invoking the returned listener.
     */
    public OnPlayStreamDataListener getStreamDataListener() {
        return streamDataListener;
    }

    /**
     * Delivers the stream params string to each listener synchronously in registration order.
     */
    public void dispatchOnPlayStreamParams(String streamParams) {
        for (OnPlayStreamParamsListener streamParamsListener : this.streamParamsListeners) {
            streamParamsListener.onParamsUpdate(streamParams);
        }
    }

    /**
     * Synchronous; logs the vibrate data once per listener before calling it.
     */
    public void dispatchOnVibrateData(String vibrateData) {
        for (OnVibrateDataListener vibrateDataListener : vibrateDataListeners) {
            VIULogger.water(Log.DEBUG, TAG, "dispatchOnPlayErrorListener" + String.format(",msg:%s", vibrateData));
            vibrateDataListener.onVibrateData(vibrateData);
        }
    }

    /**
     * Synchronous and unlogged, like the frame and caton dispatchers.
     */
    public void dispatchOnStatsReport(String msg) {
        for (OnStatsReportListener statsReportListener : statsReportListeners) {
            statsReportListener.onStatsReport(msg);
        }
    }
}
