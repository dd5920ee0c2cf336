/*
 * Drives one cloud-play session: PlayCallbacks turns play-engine status, error and release
 * callbacks into view.notifyStatus calls and analytics events, then acts on selected codes, for
 * example 2040 marks play as started and 2004 pauses downloads. onDownEvent runs on the main
 * thread for each ConfigChangedEvent and creates either the APK downloader plus install tracker or
 * the resource downloader, and both report through downloadListener as further status codes. The
 * fields playing, playStartMillis, exitReason and exitReported are shared by the status handlers,
 * StatusListenerWrapper and reportGameExit, so that at most one game_exit event is sent for this
 * presenter.
 */
package com.telderex.micro.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;

import com.draletro.core.api.ILightPlay;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnPermissionListener;
import com.draletro.play.api.OnPlayErrorListener;
import com.draletro.play.api.OnPlayPreparedListener;
import com.draletro.play.api.OnPlayReleasedListener;
import com.draletro.play.api.OnPlayStatusExListener;
import com.draletro.play.api.OnPlayStatusListener;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.telderex.base.YiKeApp;
import com.telderex.download.DownloadState;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.DownloadInfo;
import com.telderex.input.InputDialog;
import com.telderex.micro.analytics.FlowIds;
import com.telderex.micro.bus.ConfigChangedEvent;
import com.telderex.micro.config.GameConfig;
import com.telderex.micro.download.ApkDownloader;
import com.telderex.micro.download.DownloadAdjuster;
import com.telderex.micro.download.DownloadTask;
import com.telderex.micro.download.ResDownloader;
import com.telderex.micro.event.EventReporter;
import com.telderex.micro.track.Analytics;
import com.telderex.micro.install.ReportScheduler;
import com.telderex.micro.log.BundleFormatter;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.multi.MultiClientManager;
import com.telderex.micro.report2.ReportConfig;
import com.telderex.network.NetworkMonitor;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.InitCallback;
import com.telderex.sdk.OnStatusListener;
import com.telderex.sdk.PermissionRequest;
import com.telderex.sdk.RuntimeHandle;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YikeProperties;
import com.belsaren.tools.AppExecutors2;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePresenter implements Presenter {
    private final static String TAG = "YiKeMVP_Presenter";
    /**
     * 游戏信息
     */
    public SessionMarker gameSource;
    /**
     * 游戏视图
     */
    public GameView model;

    /**
     * 是否正在游戏
     */
    public boolean playing;
    /**
     * 游戏开始时间
     */
    public long playStartMillis;
    /**
     * 游戏排队开始时间
     */
    public long queueStartMillis;
    /**
     * 游戏退出原因
     */
    public int exitReason;
    /**
     * 游戏退出是否上报
     */
    public boolean exitReported;
    /**
     * 游戏启动时间
     */
    public long startTime;
    /**
     * 屏幕方向
     */
    public PlayOrientation orientation;
    /**
     * 上下文
     */
    public Context context;
    /**
     * 弱引用activity
     */
    public WeakReference<Activity> activityRef;
    /**
     * 初始化监听器
     */
    public InitCallback initCallback;
    /**
     * Receives every numbered status this presenter produces, together with a result flag and a
     * Bundle of details.
     */
    public StatusNotifier view;
    /**
     * Host handle that receives permission requests on the main thread; while it is null, engine
     * permission requests are only logged.
     */
    public RuntimeHandle runtimeHandle;
    /**
     * Play engine tuned by the download listener and started by PlayCallbacks; onPrepared and
     * status 2040 call it without a null check, so it must be set before those callbacks arrive.
     */
    public ILightPlay lightPlay;
    public DownloadState downloadState;
    public NetworkMonitor networkMonitor;
    public Timer timer;
    public int currentRtt;
    public int totalRtt;
    /**
     * Set to true when status 2095 arrives; nothing in this class clears it.
     */
    public boolean frameShown;
    /**
     * Launch options; only the autoDownload key is read here, and a missing key means downloads
     * start automatically.
     */
    public Bundle extras;
    /**
     * When true, status 2025 opens an InputDialog and toggles the soft keyboard.
     */
    public boolean nativeIme;
    /**
     * APK downloader, created at most once by onDownEvent when APK download is enabled and no
     * install tracker exists yet.
     */
    public ApkDownloader downloader;
    /**
     * Resource downloader, created by onDownEvent only when the APK branch is not taken and
     * resource download is enabled.
     */
    public ResDownloader secondaryDownloader;
    public int totalDelay;
    public MultiClientManager stateManager;

    /**
     * Install tracker for the game package; once it exists, onDownEvent no longer enters the APK
     * branch.
     */
    public ReportScheduler appInstallTracker;
    /**
     * Install events reach the presenter's view through InstallSuccessNotifier.
     */
    public ReportScheduler.InstallListener installListener = new InstallHostCallback(this);
    public WeakNetDetector weakNetDetector;
    /**
     * Inner-class instance, so its getPresenter() returns this presenter.
     */
    public WeakNetDetector.WeakNetListener weakNetListener = new WeakNetCallback();

    public MultiClientManager.Callback gameListener = new MultiClientManager.Callback() {};

    /**
     * view must also be a PlayViewBinder and source a SessionState, because this cast and the
     * casts in later methods would otherwise throw ClassCastException; setHost hands this
     * presenter to the view.
     */
    public GamePresenter(GameView view, SessionMarker source) {
        this.model = view;
        gameSource = source;
        ((PlayViewBinder) view).setHost(this);
    }

    /**
     * Returns null unless both the session's cloud config and its game APK are present;
     * onDownEvent and status 2040 pass the result to the install check.
     */
    public final String getGamePackage() {
        CloudConfig cloudConfig = ((SessionState) gameSource).cloudConfig;
        String packageName = null;
        if (cloudConfig != null && ((SessionState) gameSource).getGameApk() != null) {
            packageName = ((SessionState) gameSource).getGameApk().getPackageName();
        }
        return packageName;
    }

    /**
     * 下载监听
     */
    public DownloadUiCallback downloadListener = new DownloadUiCallback() {

        // Elapsed-realtime of the latest onStart, which onProgress uses to report how long the
        // download has run.
        public long startMillis;

        @Override
        public void onStart() {
            Logger2.logDebug(TAG, "DownloadEvent onStart..");
            startMillis = SystemClock.elapsedRealtime();
            Bundle bundle = new Bundle();
            bundle.putString("message", "\u5f00\u59cb\u4e0b\u8f7d\u6e38\u620fApk");
            view.notifyStatus(2581, 0, false, bundle);

            // Applies the strategy's minimum video settings while the APK downloads. Each number
            // is used as an enum ordinal and is skipped if it falls outside the enum: for example,
            // resolution 2 picks PlayQualityLevel.values()[2] when there are at least three
            // levels, while -1 or a too-large index leaves the quality unchanged.
            DownloadInfo.Strategy strategy = ((SessionState) gameSource).findStrategy();
            if (strategy != null && strategy.getMinVideoQualitys() != null && lightPlay != null) {
                DownloadInfo.MinVideoQualitys v = strategy.getMinVideoQualitys();
                if (v.getResolution() >= 0 && v.getResolution() < PlayQualityLevel.values().length) {
                    lightPlay.setQuality(PlayQualityLevel.values()[v.getResolution()]);
                }
                if (v.getFPS() >= 0 && v.getFPS() < PlayFrameRate.values().length) {
                    lightPlay.setFrameRate(PlayFrameRate.values()[v.getFPS()]);
                }
                if (v.getVideoLevel() >= 0 && v.getVideoLevel() < PlayBitRate.values().length) {
                    lightPlay.setBitRateEnum(PlayBitRate.values()[v.getVideoLevel()]);
                }
            }

        }

        @Override
        public void onFailed(int failCode, String extra) {
            Logger2.logDebug(TAG, "DownloadEvent onFailed: extra = " + extra);
            Bundle bundle = new Bundle();
            bundle.putInt("failCode", failCode);
            // Codes 1002, 1001 and any unlisted code replace the incoming text with a fixed
            // message; only 1003 keeps the caller's text and adds forceFinish=false.
            if (failCode == 1002) {
                extra = "CDN\u8d44\u6e90\u4e0d\u53ef\u8bbf\u95ee";
            } else if (failCode == 1001) {
                extra = "APK\u6587\u4ef6\u6821\u9a8c\u5931\u8d25";
            } else if (failCode == 1003) {
                bundle.putBoolean("forceFinish", false);
            } else {
                extra = "\u4e0b\u8f7d\u5931\u8d25";
            }
            bundle.putString("message", extra);
            view.notifyStatus(2585, 0, false, bundle);
        }

        @Override
        public void onProgress(float progress) {
            Logger2.logDebug(TAG, "DownloadEvent onProgress: " + progress);
            Bundle bundle = new Bundle();
            bundle.putFloat("progress_float", progress);
            // The cast truncates, so 57.9 becomes 57, while progress_float keeps the exact value.
            bundle.putInt("progress", (int) progress);
            bundle.putString("message", "\u4e0b\u8f7d\u8fdb\u884c\u4e2d");
            view.notifyStatus(2583, 0, false, bundle);

            DownloadInfo.Strategy strategy = ((SessionState) gameSource).findStrategy();
            // Without a strategy, the reported limit is 0.
            int limitSpeed = strategy != null ? strategy.getMinSpeed() : 0;
            int realSpeed = 0;
            int avgSpeed = 0;
            // The APK downloader is read first when both modes are enabled; if neither downloader
            // applies, both speeds stay 0.
            if (GameConfig.apkDownloadEnabled && downloader != null) {
                realSpeed = downloader.getRealSpeedKbps();
                DownloadTask task = downloader.downloadTask;
                avgSpeed = task == null ? 0 : task.getSpeedKbps();
            } else if (GameConfig.resDownloadEnabled && secondaryDownloader != null) {
                realSpeed = secondaryDownloader.getRealSpeedKbps();
                avgSpeed = secondaryDownloader.getProgress();
            }
            // Whole seconds since onStart; for example, 12,700 ms elapsed gives 12 s.
            long seconds = (SystemClock.elapsedRealtime() - startMillis) / 1000L;
            String limitText = "\u9650\u5236\u901f\u5ea6: " + limitSpeed + " kbps\n";
            String realText = "\u5b9e\u65f6\u901f\u5ea6: " + realSpeed + " kbps\n";
            String avgText = "\u5e73\u5747\u901f\u5ea6: " + avgSpeed + " kbps\n";
            String costText = "\u8017\u65f6: " + seconds + " s";
            Bundle info = new Bundle();
            // The four lines are joined into one msg string and sent as status 2594.
            info.putString("msg", limitText + realText + avgText + costText);
            view.notifyStatus(2594, 0, false, info);
        }

        @Override
        public void onMessage(String message) {
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            view.notifyStatus(2591, 0, false, bundle);
        }

        @Override
        public void onFinished(Bundle extras) {
            Logger2.logDebug(TAG, "DownloadEvent onFinished: extras = " + BundleFormatter.format(extras));
            // APK mode takes precedence over resource mode when both flags are set.
            if (GameConfig.apkDownloadEnabled) {
                String packageName = ((SessionState) gameSource).getGameApk().getPackageName();
                Logger2.logDebug("CallbackHelper", "downloadOnFinished pkgName = " + packageName);
                // Status 2582 is skipped when the game is already installed; the caller's extras
                // Bundle is modified in place and reused for the notification.
                if (!ReportScheduler.isAppInstalled(YiKeApp.sContext, packageName)) {
                    extras.putString("message", "\u4e0b\u8f7d\u5df2\u5b8c\u6210");
                    view.notifyStatus(2582, 0, false, extras);
                }
            } else if (GameConfig.resDownloadEnabled) {
                view.notifyStatus(2590, 0, false, extras);
            }
            // Restores the session's stream settings after the download, replacing the minimum
            // values set in onStart; a null setting leaves the engine's current value.
            if (lightPlay != null) {
                StreamSettings settings = ((SessionState) gameSource).buildStreamSettings();
                if (settings.quality != null) {
                    lightPlay.setQuality(settings.quality);
                }
                if (settings.frameRate != null) {
                    lightPlay.setFrameRate(settings.frameRate);
                }
                if (settings.bitRate != null) {
                    lightPlay.setBitRateEnum(settings.bitRate);
                }
            }
        }

        @Override
        public void onResumed() {
            Logger2.logDebug(TAG, "DownloadEvent onResumed..");
            view.notifyStatus(2593, 0, false, null);
        }

        @Override
        public void onPaused() {
            Logger2.logDebug(TAG, "DownloadEvent onPaused..");
            view.notifyStatus(2592, 0, false, null);
        }

        @Override
        public void onSpeedUpdate(Bundle extras) {
            Logger2.logDebug(TAG, "DownloadEvent onSpeedUpdate, params: " + BundleFormatter.format(extras));
            // Only RealKbps is stored; Bundle.getInt yields 0 when the key is missing.
            YikeProperties.set("downloadRealKbps", extras.getInt("RealKbps"));
        }
    };

    /**
     * EventBus delivers this on the main thread; the null checks make repeated events create each
     * downloader at most once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownEvent(ConfigChangedEvent e) {
        if (GameConfig.apkDownloadEnabled && downloader == null && appInstallTracker == null) {
            downloader = new ApkDownloader(context, downloadListener);
            CloudConfig cloudConfig = ((SessionState) gameSource).cloudConfig;
            if (extras != null && cloudConfig != null) {
                boolean manual = false;
                // manual is true only when extras holds autoDownload explicitly set to false; a
                // missing key or true means automatic download.
                if (!extras.containsKey("autoDownload") || extras.getBoolean("autoDownload")) {
                    manual = false;
                } else {
                    manual = true;
                }
                downloader.prepare(((SessionState) gameSource).getGameApk(), cloudConfig.getDownloadInfo(), manual);
                // An already installed game is not downloaded, but the install tracker below still
                // starts.
                if (!ReportScheduler.isAppInstalled(context, getGamePackage())) {
                    downloader.start();
                }
            }
            // Created even when extras or the cloud config is missing, in which case prepare was
            // never called on the downloader.
            appInstallTracker = new ReportScheduler(context, installListener);
            appInstallTracker.start(getGamePackage());
        } else if (GameConfig.resDownloadEnabled && secondaryDownloader == null) {
            secondaryDownloader = new ResDownloader(context, downloadListener);
            CloudConfig cloudConfig = ((SessionState) gameSource).cloudConfig;
            if (extras != null && cloudConfig != null) {
                boolean manual = false;
                if (!extras.containsKey("autoDownload") || extras.getBoolean("autoDownload")) {
                    manual = false;
                } else {
                    manual = true;
                }
                // Unlike the APK path, no install check gates this scheduling.
                secondaryDownloader.initDownload(((SessionState) gameSource).getGameApk(), cloudConfig.getDownloadInfo(), manual);
                secondaryDownloader.scheduleDownload(false);
            }
        }
    }

    /**
     * Sends game_exit once while playing; exitReported stays true afterwards, so later calls
     * return early. The duration is floored to whole minutes, so 125,000 ms gives 2. The reason is
     * the last reportCode captured by StatusListenerWrapper, or 0 if none was captured.
     */
    public final void reportGameExit() {
        if (!playing || exitReported) {
            return;
        }
        exitReported = true;
        int reason = exitReason;
        int min = (int) ((System.currentTimeMillis() - playStartMillis) / 1000 / 60);
        Bundle bundle = new Bundle();
        bundle.putInt("reason_int", reason);
        bundle.putString("reason_string", String.valueOf(reason));
        bundle.putInt("time_min", min);
        EventTrack.event("game_exit", bundle);
    }

    /**
     * Ends the session's bookkeeping: a later status 2007 reports no second exit.
     */
    public void stopSession() {
        playing = false;
    }

    /**
     * Install listener that lets InstallSuccessNotifier reach this presenter.
     */
    public static class InstallHostCallback implements ReportScheduler.InstallListener {
        public final GamePresenter presenter;

        public InstallHostCallback(GamePresenter presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * Weak-network listener that lets WeakNetTrigger reach this presenter.
     */
    public class WeakNetCallback implements WeakNetDetector.WeakNetListener {
        public GamePresenter getPresenter() {
            return GamePresenter.this;
        }
    }

    /**
     * Points the engine at a render view, or detaches it with null. An Activity context replaces
     * activityRef so later callbacks use the newest Activity; otherwise the stored Activity is
     * passed only while it is alive, else null. activityRef must already be set, because both
     * branches call get() on it.
     */
    public void setRenderView(LightPlayView view) {
        if (lightPlay == null) {
            return;
        }
        if (view == null) {
            lightPlay.setRenderTarget(null, null);
        } else {
            Context viewContext = view.getContext();
            Activity activity;
            if (viewContext instanceof Activity) {
                activity = (Activity) viewContext;
                // update activityRef
                if (activity != activityRef.get()) {
                    activityRef = new WeakReference<>(activity);
                }
            } else {
                activity = activityRef.get();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    activity = null;
                }
            }
            lightPlay.setRenderTarget(view, activity);
        }
    }

    /**
     * Adapts the engine's permission request to the host-facing PermissionRequest interface by
     * forwarding each call to delegate.
     */
    public static class PermissionRequestWrapper implements PermissionRequest {

        public com.draletro.play.api.PermissionRequest delegate;

        public PermissionRequestWrapper(com.draletro.play.api.PermissionRequest delegate) {
            this.delegate = delegate;
        }

        @Override
        public String[] getPermissions() {
            return delegate.getPermissions();
        }

        @Override
        public void deny(String[] permissions) {
            delegate.deny(permissions);
        }

        @Override
        public void grand(String[] permissions) {
            delegate.grand(permissions);
        }

    }

    /**
     * Guards a bitmap callback so that only the first result is delivered: FrameCaptureCallback
     * sends state 0 with the bitmap, BitmapFailureTask sends state 2 with null, and whichever
     * calls deliverResult first wins.
     */
    public static class BitmapResultHolder {
        public TaskCallback<Bitmap> callback;
        public AtomicBoolean delivered = new AtomicBoolean(false);

        public BitmapResultHolder(TaskCallback<Bitmap> callback) {
            this.callback = callback;
        }

        public void deliverResult(int state, Bitmap result) {
            // With no callback, nothing is delivered and delivered stays false.
            if (callback != null) {
                // compareAndSet makes delivery happen only once, even across threads.
                if (delivered.compareAndSet(false, true)) {
                    callback.onResult(state, result);
                }
            }
        }
    }

    /**
     * Wraps a host status listener to record exit reasons: while playing, each status with result
     * true stores its reportCode in exitReason before the call is forwarded, so reportGameExit
     * reports the latest such code.
     */
    public class StatusListenerWrapper implements OnStatusListener {

        public OnStatusListener listener;

        public StatusListenerWrapper(OnStatusListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStatus(int statusCode, int reportCode, boolean result, Bundle extras) {
            // Only statuses with result true count, and only after status 2040 has set playing.
            if (result && playing) {
                exitReason = reportCode;
            }
            listener.onStatus(statusCode, reportCode, result, extras);
        }

    }

    /**
     * Single listener for engine status, extended status, errors, permission requests, preparation
     * and release.
     */
    public class PlayCallbacks implements OnPlayStatusListener, OnPlayErrorListener, OnPlayStatusExListener, OnPlayPreparedListener, OnPermissionListener, OnPlayReleasedListener {

        @Override
        public void onRequest(com.draletro.play.api.PermissionRequest request) {
            Logger2.logDebug(TAG, "PermissionRequest: " + Arrays.toString(request.getPermissions()));
            // Wrapped and posted to the main thread for the host; with no runtimeHandle, the
            // request is only logged.
            if (runtimeHandle != null) {
                AppExecutors2.mainThread().execute(() -> runtimeHandle.onPermissionRequest(new PermissionRequestWrapper(request)));
            }
        }

        @Override
        public void onPrepared() {
            // Play starts on the bound play view with the current Activity, which is null if it
            // has been collected.
            lightPlay.startPlay(((PlayViewBinder) model).playView, activityRef.get());
        }

        @Override
        public void onStatus(int statusCode, int value1, int value2, int reportCode, String message) {
            Logger2.logDebug("CallbackHelper", "lpOnStatus: statusCode = " + statusCode + ", value1 = " + value1
                    + ", value2 = " + value2 + ", reportCode = " + reportCode + ", message = " + message);

            // forward the status to the host listener
            Bundle bundle = new Bundle();
            // The first switch only builds the Bundle and notifies the view, and the second switch
            // below performs side effects. Codes such as 2004, 2007, 2040 and 2095 pass through
            // both, with the notification first.
            switch (statusCode) {
                // 2010 sends value1 as left; 2054 sends value1 as rotation.
                case 2010:
                    bundle.putInt("left", value1);
                    bundle.putString("message", message);
                    view.notifyStatus(statusCode, reportCode, false, bundle);
                    break;

                case 2054:
                    bundle.putInt("rotation", value1);
                    bundle.putString("message", message);
                    view.notifyStatus(statusCode, reportCode, false, bundle);
                    break;

                case 2001:
                case 2003:
                case 2004:
                case 2006:
                case 2040:
                case 2052:
                case 2053:
                case 2095:
                    bundle.putString("message", message);
                    view.notifyStatus(statusCode, reportCode, false, bundle);
                    break;

                // These codes go to the view with result true; the other forwarded codes go with
                // false.
                case 2007:
                case 2009:
                case 2011:
                case 2012:
                case 2013:
                case 2016:
                case 2020:
                case 2022:
                case 2057:
                    bundle.putString("message", message);
                    view.notifyStatus(statusCode, reportCode, true, bundle);
                    break;

                case 2058:
                    // AreaInfo
                    try {
                        // Missing fields default to empty strings and areaType -1; unparsable JSON
                        // skips the flow ids, the analytics value and the notification entirely.
                        JSONObject json = new JSONObject(message);
                        String flowId = json.optString("flowid", "");
                        String uuid = json.optString("uuid", "");
                        int areaType = json.optInt("areaType", -1);
                        FlowIds.setFlowId(flowId);
                        FlowIds.setUuid(uuid);
                        Logger2.logDebug("Statistics", "setAreaType: " + areaType);
                        Analytics.putInt("area_type", areaType);
                        bundle.putString("uuid", uuid);
                        bundle.putString("flowId", flowId);
                        bundle.putInt("areaType", areaType);
                        view.notifyStatus(statusCode, reportCode, false, bundle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

            switch (statusCode) {
                case 2002:
                    EventTrack.event("game_queue_start");
                    // Start time for the queue duration that status 2056 reports.
                    queueStartMillis = System.currentTimeMillis();
                    break;

                case 2004: {
                    // Stops background downloading: the APK downloader is flagged off the network
                    // and its task paused, and the resource downloader is stopped.
                    if (downloader != null) {
                        downloader.networkAllowed = false;
                        DownloadTask task = downloader.downloadTask;
                        if (task != null) {
                            task.pause();
                        }
                    }
                    if (secondaryDownloader != null) {
                        secondaryDownloader.stop();
                    }
                    break;
                }

                case 2007:
                    reportGameExit();
                    break;

                case 2025: {
                    // Opens the input dialog only for a live Activity; otherwise the status is
                    // ignored.
                    if (nativeIme) {
                        Activity activity = activityRef.get();
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            InputDialog dialog = new InputDialog(activity);
                            dialog.show();
                            AppExecutors2.MainThreadExecutor executor = AppExecutors2.mainThread();
                            Runnable showKeyboard = () -> {
                                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            };
                            // The keyboard toggle runs 200 ms after show() through the main
                            // handler, so it happens after the dialog has been shown.
                            executor.mainHandler.postDelayed(showKeyboard, 200);
                        }
                    }
                    break;
                }

                case 2040: {
                    // Passes GameConfig.initialized to the engine's debug_set under a fixed key.
                    lightPlay.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2005", GameConfig.initialized, null, null, null);
                    AppExecutors2.mainThread().execute(new PresenterWarmupTask(GamePresenter.this));

                    // Starts the APK download unless the game is installed, and schedules the
                    // resource download.
                    if (GameConfig.apkDownloadEnabled && downloader != null && !ReportScheduler.isAppInstalled(context, getGamePackage())) {
                        downloader.start();
                    }
                    if (GameConfig.resDownloadEnabled && secondaryDownloader != null) {
                        secondaryDownloader.scheduleDownload(false);
                    }
                    // Seconds from startTime to the start of play; for example, 8,400 ms gives 8.
                    int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
                    Bundle playBundle = new Bundle();
                    playBundle.putInt("time_sec", time);
                    EventTrack.event("game_play", playBundle);
                    // From here, StatusListenerWrapper records exit reasons and status 2007 can
                    // send game_exit; playStartMillis is the base for its minutes.
                    playing = true;
                    playStartMillis = System.currentTimeMillis();
                    Bundle areaInfo = lightPlay.getClientAreaInfo();
                    String isp = areaInfo.getString("client_isp");
                    String city = areaInfo.getString("client_city");
                    String country = areaInfo.getString("client_country");
                    String province = areaInfo.getString("client_province");
                    areaInfo.getString("client_address");
                    // Area details reach the report config only when analytics is enabled.
                    if (Analytics.isEnabled()) {
                        ReportConfig tracker = EventReporter.tracker.config;
                        tracker.isp = isp;
                        tracker.city = city;
                        tracker.country = country;
                        tracker.province = province;
                    }
                    break;
                }

                case 2056: {
                    long cost = 0;
                    // Without a prior 2002 the cost stays 0; otherwise it is floored to minutes,
                    // so 90,000 ms gives 1.
                    if (queueStartMillis > 0) {
                        cost = System.currentTimeMillis() - queueStartMillis;
                    }
                    Bundle queueBundle = new Bundle();
                    queueBundle.putInt("time_min", (int) (cost / 1000 / 60));
                    EventTrack.event("game_queue_finished", queueBundle);
                    break;
                }

                case 2095:
                    frameShown = true;
                    break;

                // value1 and value2 go both to the download adjusters as RTT input and into
                // currentRtt and totalRtt.
                case 2111: {
                    if (GameConfig.apkDownloadEnabled && downloader != null) {
                        DownloadAdjuster adjuster = downloader.stateHelper;
                        if (adjuster != null) {
                            adjuster.reportRtt(value1, value2);
                        }
                    }
                    if (GameConfig.resDownloadEnabled && secondaryDownloader != null) {
                        DownloadAdjuster adjuster = secondaryDownloader.downloadHandler;
                        if (adjuster != null) {
                            adjuster.reportRtt(value1, value2);
                        }
                    }
                    currentRtt = value1;
                    totalRtt = value2;
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        public void onStatusEx(int statusCode, int reportCode, String params) {
            Logger2.logDebug("CallbackHelper", "lpOnStatusEx: statusCode = " + statusCode + ", reportCode = " + reportCode + ", params = " + params);

            Bundle bundle = new Bundle();
            switch (statusCode) {
                case 2008:
                    // optInt gives 0 for a missing field; on unparsable JSON the view still gets
                    // status 2008, with an empty Bundle.
                    try {
                        JSONObject ewaittimeJSON = new JSONObject(params);
                        bundle.putInt("rank", ewaittimeJSON.optInt("rank"));
                        bundle.putInt("total", ewaittimeJSON.optInt("total"));
                        bundle.putInt("ewtime", ewaittimeJSON.optInt("ewtime"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    view.notifyStatus(statusCode, reportCode, false, bundle);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onError(int errorCode, int reportCode, String message) {
            Logger2.logDebug("CallbackHelper", "lpOnError: errorCode = " + errorCode + ", reportCode = " + reportCode + ", message = " + message);
            // Errors reach the view with result true; a separate Bundle then carries only the code
            // to the game_error event.
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            view.notifyStatus(errorCode, reportCode, true, bundle);
            bundle = new Bundle();
            bundle.putInt("code", errorCode);
            EventTrack.event("game_error", bundle);
        }

        @Override
        public void onReleased(int errorCode, int reportCode, boolean isSystemError, String message) {
            Logger2.logDebug(TAG, "onReleased: errorCode=" + errorCode + ", reportCode=" + reportCode + ", isSystemError=" + isSystemError + ", message=" + message);
            Bundle bundle = new Bundle();
            bundle.putInt("code", errorCode);
            // report is added only for a nonzero reportCode.
            if (reportCode != 0) {
                bundle.putInt("report", reportCode);
            }
            bundle.putString("message", message);
            EventTrack.event("app_error", bundle);
        }

    }

}
