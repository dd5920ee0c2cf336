/*
 * Implements the YiKe interface over a GamePresenter. init builds that presenter and its view,
 * starts the streaming SDK, picks a downloader, registers the progress receiver, and starts a
 * stats timer and a network monitor. Every other method casts presenter back to GamePresenter and
 * forwards to its SDK handle or downloaders, so init must have built the presenter first. Most
 * methods first check whether the bridge service is available: some then return quietly, others
 * throw IllegalStateException. release undoes what init set up and nulls the fields it frees, so
 * later calls skip them.
 */
package com.telderex.play;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.growingio.android.sdk.collection.GrowingIO;
import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.PlayBitRate;
import com.draletro.ui.LightUiFactory;
import com.draletro.ui.interfaces.ILightUi;
import com.telderex.base.YiKeApp;
import com.telderex.download.DownloadReceiver;
import com.telderex.download.DownloadState;
import com.telderex.micro.config.GameConfig;
import com.telderex.micro.device.DeviceUtils;
import com.telderex.micro.download.ApkDownloader;
import com.telderex.micro.download.DownloadAdjuster;
import com.telderex.micro.download.DownloadManager;
import com.telderex.micro.download.DownloadTask;
import com.telderex.micro.download.ResDownloader;
import com.telderex.micro.download2.DownloadEstimator;
import com.telderex.micro.download2.DownloadStartTask;
import com.telderex.micro.log.BizIdUtil;
import com.telderex.micro.log.BundleFormatter;
import com.telderex.micro.log.Logger2;
import com.telderex.micro.presenter.BitmapFailureTask;
import com.telderex.micro.presenter.CloudConfigLoader;
import com.telderex.micro.presenter.ActionRequest;
import com.telderex.micro.presenter.FrameCaptureCallback;
import com.telderex.micro.presenter.GamePresenter;
import com.telderex.micro.presenter.GameView;
import com.telderex.micro.presenter.PlayViewBinder;
import com.telderex.micro.presenter.Presenter;
import com.telderex.micro.presenter.RestartGameCallback;
import com.telderex.micro.presenter.RtParams;
import com.telderex.micro.presenter.SessionMarker;
import com.telderex.micro.presenter.SessionState;
import com.telderex.micro.presenter.StatsUpdateTask;
import com.telderex.micro.presenter.WeakNetDetector;
import com.telderex.micro.install.ReportScheduler;
import com.telderex.micro.track.Analytics;
import com.telderex.micro.track.AnalyticsSwitch;
import com.telderex.micro.track.BundleUtils;
import com.telderex.network.NetworkMonitor;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.InitCallback;
import com.telderex.sdk.OnStatusListener;
import com.telderex.sdk.RuntimeHandle;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YikeProperties;
import com.belsaren.tools.AppExecutors2;
import com.belsaren.tools.NetworkStateManager;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class YiKeImpl implements YiKe {
    /**
     * Set only by init, always to a GamePresenter; the other methods cast it back.
     */
    public Presenter presenter;
    /**
     * The PlayViewBinder created in init; setRenderTarget casts it back.
     */
    public GameView view;
    /**
     * Kept so release can unregister the receiver, then cleared so a second release skips it.
     */
    private DownloadReceiver registeredDownloadReceiver;

    @Override
    public void enableDownload(boolean enable) {
        // A static flag read at init to choose a downloader and again on each download call, so
        // changing it later changes which downloader those calls touch.
        GameConfig.apkDownloadEnabled = enable;
    }

    @Override
    public void init(Context context, Bundle initParams, InitCallback callback) {
        // On the bridge path init reports success with code 0 but builds no presenter or view.
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            if(callback != null) {
                callback.onResult(0,"");
            }
            return;
        }

        PlayViewBinder binder = new PlayViewBinder();
        view = binder;
        // The presenter is built around the binder, so the binder and presenter share one session.
        GamePresenter gamePresenter = new GamePresenter(binder, new SessionState());
        presenter = gamePresenter;
        // release unregisters this presenter, so each init needs a matching release.
        EventBus.getDefault().register(gamePresenter);

        // Keep the access key out of the log
        Bundle loggedParams = initParams == null ? null : new Bundle(initParams);
        if (loggedParams != null) {
            loggedParams.remove("accessKey");
        }
        Logger2.logDebug("YiKeMVP_Presenter", "init, initParams: " + BundleFormatter.format(loggedParams));
        // The presenter is already built and registered when this throws.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("The InitParams is need to be a instance of Activity");
        }
        // Keeps the application context for long-lived work and holds the Activity only weakly, so
        // the presenter does not keep it alive.
        gamePresenter.context = context.getApplicationContext();
        gamePresenter.activityRef = new WeakReference<>((Activity) context);
        gamePresenter.extras = initParams;
        gamePresenter.initCallback = callback;

        Context networkContext = gamePresenter.context;
        NetworkInfo activeNetworkInfo;
        boolean available;
        // Counts as unavailable when there is no context or no active network.
        if (networkContext != null && (activeNetworkInfo = ((ConnectivityManager) networkContext.getSystemService("connectivity"))
                .getActiveNetworkInfo()) != null) {
            available = activeNetworkInfo.isAvailable();
        } else {
            available = false;
        }
        // With no network, the callback gets code 101 and an app_error event with code 202 is
        // tracked. Nothing below is created, so lightPlay, the downloaders, the receiver and the
        // timer stay null, which is why release checks each one.
        if (!available) {
            InitCallback initCallback = gamePresenter.initCallback;
            if (initCallback != null) {
                initCallback.onResult(101,
                        "\u4e91\u6e38\u620f\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("code", 202);
            bundle.putString("message", null);
            EventTrack.event("app_error", bundle);
        } else {
            // This is the only place the status view is created, and setOnStatusListener relies on
            // it.
            gamePresenter.view = new com.telderex.micro.presenter.StatusNotifier();
            (gamePresenter.lightPlay = APIFactory.createILightPlay())
                    .debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2010", GameConfig.initialized, null, null, null);
            // An SDK init failure is only printed; init carries on and still reports success.
            try {
                gamePresenter.lightPlay.initSDK(gamePresenter.context, initParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ILightUi ui = LightUiFactory.getInstance();
            ui.with(gamePresenter.activityRef.get());
            ui.bindUi(gamePresenter.lightPlay);
            // The flow id read from the SDK is forwarded to analytics under sdk_flow_id.
            String flowId = (String) gamePresenter.lightPlay.debug_get("8DF20A61-298E-4696-A1ED-22C51E47CDCF1051");
            Logger2.logDebug("Statistics", "setSDKFlowId: " + flowId);
            Analytics.putString("sdk_flow_id", flowId);
            YikeProperties.set("lpsdk_version", gamePresenter.lightPlay.getVersion());
            Analytics.put("sdk_version", "1.64-" + gamePresenter.lightPlay.getVersion());
            Analytics.put("sdk_type", "Android");
            // At most one downloader is built. The APK downloader, together with its install
            // report scheduler, wins when both flags are set; the resource downloader is built
            // only when APK download is off.
            if (GameConfig.apkDownloadEnabled) {
                gamePresenter.downloader = new ApkDownloader(context, gamePresenter.downloadListener);
                gamePresenter.appInstallTracker = new ReportScheduler(gamePresenter.context, gamePresenter.installListener);
            } else if (GameConfig.resDownloadEnabled) {
                gamePresenter.secondaryDownloader = new ResDownloader(context, gamePresenter.downloadListener);
            }
            // Created on every networked init, whichever downloader flags are set.
            gamePresenter.downloadState = new DownloadState(context);
            // The receiver reads the download-progress broadcasts of this app into that state.
            DownloadReceiver downloadReceiver = new DownloadReceiver();
            downloadReceiver.state = gamePresenter.downloadState;
            IntentFilter downloadFilter = new IntentFilter(context.getPackageName() + ".action.downloadcomponent.downloaded");
            // From API 33 the receiver is registered not exported. Older levels instead require
            // senders to hold a permission named after the package.
            if (Build.VERSION.SDK_INT >= 33) {
                gamePresenter.context.registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                gamePresenter.context.registerReceiver(downloadReceiver, downloadFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            registeredDownloadReceiver = downloadReceiver;
            // Every task already held by the DownloadManager singleton is paused when init runs.
            Collection<DownloadTask> tasks = DownloadManager.getInstance().tasks.values();
            if (tasks != null) {
                for (DownloadTask task : tasks) {
                    task.pause();
                }
            }
            gamePresenter.weakNetDetector = new WeakNetDetector(gamePresenter.weakNetListener);
            SessionMarker dataSource = gamePresenter.gameSource;
            Context appContext = gamePresenter.context;
            // The key is read from extras, the original initParams, not the logged copy. A missing
            // or empty key throws here, after the SDK, receiver and downloaders are already set
            // up, and the callback is not called.
            String accessKey = gamePresenter.extras.getString("accessKey");
            if (TextUtils.isEmpty(accessKey)) {
                throw new IllegalArgumentException("AccessKey can not be empty!");
            }
            appContext.getApplicationContext();
            (gamePresenter.timer = new Timer()).schedule(new StatsUpdateTask(gamePresenter), 10L, 1000L);
            NetworkMonitor networkMonitor = new NetworkMonitor(gamePresenter.context);
            gamePresenter.networkMonitor = networkMonitor;
            NetworkStateManager stateManager = NetworkStateManager.getInstance(networkMonitor.appContext);
            NetworkStateManager.NetworkStateListener listener = networkMonitor.networkListener;
            // The same listener object is removed from the manager in release.
            stateManager.listeners.add(listener);
            EventTrack.event("sdk_init");
            // Success is reported only after every step above has finished.
            InitCallback initCallback = gamePresenter.initCallback;
            if (initCallback != null) {
                initCallback.onResult(0, "");
            }
        }
    }

    @Override
    public void onRequestDownNowComplete() {
        // The APK branch returns early, so the resource downloader is reached only when APK
        // download is off or no APK downloader exists.
        GamePresenter gamePresenter = (GamePresenter) presenter;
        if (GameConfig.apkDownloadEnabled) {
            ApkDownloader apkDownloader = gamePresenter.downloader;
            if (apkDownloader != null) {
                // Clearing started lets a later startDownload run DownloadStartTask again.
                apkDownloader.started = false;
                DownloadTask task = apkDownloader.downloadTask;
                if (task != null) {
                    task.pause();
                }
                apkDownloader.notifyFinished();
                return;
            }
        }
        if (GameConfig.resDownloadEnabled) {
            ResDownloader resDownloader = gamePresenter.secondaryDownloader;
            if (resDownloader != null) {
                AppExecutors2.MainThreadExecutor mainThread = AppExecutors2.mainThread();
                Runnable checkTask = resDownloader.patchRunnable;
                // The pending patch runnable is removed from the main handler before stopping, so
                // it does not run after the stop.
                mainThread.mainHandler.removeCallbacks(checkTask);
                resDownloader.stop();
                Bundle bundle = new Bundle();
                // Reports completion with an empty bundle.
                resDownloader.callback.onFinished(bundle);
            }
        }
    }

    @Override
    public void pauseDownload() {
        // Like most calls here, this does nothing when the bridge service is available.
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            return;
        }
        // Unlike onRequestDownNowComplete, both branches below can run in one call.
        GamePresenter gamePresenter = (GamePresenter) presenter;
        if (GameConfig.apkDownloadEnabled) {
            ApkDownloader apkDownloader = gamePresenter.downloader;
            if (apkDownloader != null) {
                Logger2.logDebug("ApkDownloader", "pause.");
                DownloadEstimator estimator = apkDownloader.estimator;
                Logger2.logDebug("DownloadEstimator", "manualPause");
                // Mode 2 goes with the manual pause logged just above; startDownload sets mode 1.
                estimator.mode = 2;
                DownloadTask task = apkDownloader.downloadTask;
                if (task != null) {
                    task.pause();
                }
                DownloadAdjuster adjuster = apkDownloader.stateHelper;
                if (adjuster != null) {
                    // Turned back on by startDownload.
                    adjuster.enabled = false;
                }
                DownloadTask currentTask = apkDownloader.downloadTask;
                if (currentTask != null) {
                    // Elapsed time is sent in whole minutes: 150000 ms gives 150000 / 1000 / 60 =
                    // 2.
                    EventTrack.event("download_pause",
                            BundleUtils.createDownloadBundle(1, currentTask.getProgress(),
                                    (int) (apkDownloader.downloadTask.getElapsedTime() / 1000L / 60L), apkDownloader.downloadTask.getSpeedKbps()));
                }
            }
        }
        if (GameConfig.resDownloadEnabled) {
            ResDownloader resDownloader = gamePresenter.secondaryDownloader;
            if (resDownloader != null) {
                DownloadEstimator estimator = resDownloader.estimator;
                Logger2.logDebug("DownloadEstimator", "manualPause");
                // Same manual-pause mode as the APK branch, then the resource downloader pauses.
                estimator.mode = 2;
                resDownloader.pause();
            }
        }
    }

    @Override
    public void release() {
        // Same bridge check as init, whose bridge path builds no presenter.
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            return;
        }
        GamePresenter gamePresenter = (GamePresenter) presenter;
        Logger2.logDebug("YiKeMVP_Presenter", "release");
        EventBus.getDefault().unregister(gamePresenter);
        // A game_exit event is tracked only while playing, with the reason as both int and string.
        // Minutes are whole: 190000 ms since startTime gives 3.
        if (gamePresenter.playing) {
            int reason = gamePresenter.exitReason;
            int minutes = (int) ((System.currentTimeMillis() - gamePresenter.startTime) / 1000L / 60L);
            Bundle bundle = new Bundle();
            bundle.putInt("reason_int", reason);
            bundle.putString("reason_string", String.valueOf(reason));
            bundle.putInt("time_min", minutes);
            EventTrack.event("game_exit", bundle);
        }
        gamePresenter.stopSession();
        ILightPlay lightPlay = gamePresenter.lightPlay;
        if (lightPlay != null) {
            lightPlay.release();
            // Nulled so the forwarding methods skip the released SDK.
            gamePresenter.lightPlay = null;
        }
        if (GameConfig.apkDownloadEnabled) {
            ApkDownloader apkDownloader = gamePresenter.downloader;
            if (apkDownloader != null) {
                Logger2.logDebug("ApkDownloader", "release..");
                DownloadManager manager = apkDownloader.factory;
                if (manager != null) {
                    manager.resetSpeedStats(-1);
                }
                DownloadTask task = apkDownloader.downloadTask;
                if (task != null) {
                    // Detaches the downloader's listener so task callbacks stop reaching it.
                    task.removeListener(apkDownloader.downloadListener);
                }
                DownloadAdjuster adjuster = apkDownloader.stateHelper;
                if (adjuster != null) {
                    Handler handler = adjuster.handler;
                    if (handler != null) {
                        // Quitting the looper ends the adjuster's handler thread; the handler is
                        // nulled so it is not quit twice.
                        handler.getLooper().quit();
                        adjuster.handler = null;
                    }
                    adjuster.enabled = false;
                }
                NetworkStateManager stateManager = apkDownloader.netMonitor;
                if (stateManager != null) {
                    NetworkStateManager.NetworkStateListener listener = apkDownloader.networkListener;
                    // Removes the listener the downloader added to the network state manager.
                    stateManager.listeners.remove(listener);
                }
                // Nulled so later download calls skip this downloader.
                gamePresenter.downloader = null;
            }
        }
        if (GameConfig.resDownloadEnabled) {
            ResDownloader resDownloader = gamePresenter.secondaryDownloader;
            if (resDownloader != null) {
                resDownloader.release();
                gamePresenter.secondaryDownloader = null;
            }
        }
        Timer timer = gamePresenter.timer;
        if (timer != null) {
            timer.cancel();
            gamePresenter.timer = null;
        }
        ReportScheduler reportScheduler = gamePresenter.appInstallTracker;
        if (reportScheduler != null) {
            // The install report scheduler's own timer is cancelled separately from the stats
            // timer.
            Timer schedulerTimer = reportScheduler.timer;
            if (schedulerTimer != null) {
                schedulerTimer.cancel();
                reportScheduler.timer = null;
            }
            gamePresenter.appInstallTracker = null;
        }
        NetworkMonitor networkMonitor = gamePresenter.networkMonitor;
        if (networkMonitor != null) {
            NetworkStateManager stateManager = NetworkStateManager.getInstance(networkMonitor.appContext);
            NetworkStateManager.NetworkStateListener listener = networkMonitor.networkListener;
            // Removes the listener that init added to the manager.
            stateManager.listeners.remove(listener);
        }
        if (registeredDownloadReceiver != null) {
            // Unregisters on the same application context used for registration in init.
            gamePresenter.context.unregisterReceiver(registeredDownloadReceiver);
            registeredDownloadReceiver = null;
        }
    }

    @Override
    public void setResDownloadEnable(boolean enable) {
        // Static like the APK flag; it only picks the resource downloader if set before init.
        GameConfig.resDownloadEnabled = enable;
    }

    @Override
    public void startDownload() {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            return;
        }
        // Forwards to the APK downloader, the resource downloader, or both, following the flags.
        GamePresenter gamePresenter = (GamePresenter) presenter;
        if (GameConfig.apkDownloadEnabled) {
            ApkDownloader apkDownloader = gamePresenter.downloader;
            if (apkDownloader != null) {
                Logger2.logDebug("ApkDownloader", "startImme..");
                DownloadEstimator estimator = apkDownloader.estimator;
                Logger2.logDebug("DownloadEstimator", "ManualStart");
                // Mode 1 marks a manual start, the counterpart of pauseDownload's mode 2.
                estimator.mode = 1;
                // DownloadStartTask runs once per started cycle and only when a task exists;
                // onRequestDownNowComplete clears started.
                if (!apkDownloader.started && apkDownloader.downloadTask != null) {
                    apkDownloader.started = true;
                    new DownloadStartTask(apkDownloader).execute();
                }
                ApkDownloader current = gamePresenter.downloader;
                DownloadTask task = current.downloadTask;
                if (task != null) {
                    task.start();
                    // The compare-and-set makes download_start tracked at most once per
                    // downloader, while download_resume below is tracked on every call, the first
                    // included.
                    if (current.startRecorded.compareAndSet(false, true)) {
                        EventTrack.event("download_start");
                    }
                }
                DownloadAdjuster adjuster = current.stateHelper;
                if (adjuster != null) {
                    adjuster.enabled = true;
                }
                EventTrack.event("download_resume");
            }
        }
        if (GameConfig.resDownloadEnabled) {
            ResDownloader resDownloader = gamePresenter.secondaryDownloader;
            if (resDownloader != null) {
                // The resource branch only resumes; it does not touch estimator mode.
                resDownloader.resume();
            }
        }
    }

    public YiKeImpl(Context context) {
        // The bridge checks in every method read YiKeApp.sContext.
        YiKeApp.setContext(context);
    }

    @Override
    public void captureFrame(TaskCallback<Bitmap> callback) {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        GamePresenter gamePresenter = (GamePresenter) presenter;
        // The holder wraps the callback and is shared by the failure task and the capture
        // callback.
        GamePresenter.BitmapResultHolder captureTask = new GamePresenter.BitmapResultHolder(callback);
        if (gamePresenter.lightPlay != null) {
            AppExecutors2.MainThreadExecutor mainThread = AppExecutors2.mainThread();
            BitmapFailureTask failureTask = new BitmapFailureTask(captureTask);
            // The failure task is posted to the main handler 200 ms ahead of time, then the SDK is
            // asked for a frame.
            mainThread.mainHandler.postDelayed(failureTask, 200);
            gamePresenter.lightPlay.captureFrame(new FrameCaptureCallback(captureTask));
        } else {
            // Without a running SDK the result is delivered at once with code 1 and a null bitmap.
            captureTask.deliverResult(1, null);
        }
    }

    @Override
    public Bundle getRTInfo() {
        // No bridge check here; a released or missing SDK yields an empty bundle.
        GamePresenter gamePresenter = (GamePresenter) presenter;
        Bundle bundle = new Bundle();
        ILightPlay lightPlay = gamePresenter.lightPlay;
        if (lightPlay != null) {
            // Only the frame width and height are copied from the parsed runtime map.
            RtParams rtParams = RtParams.parse((HashMap) lightPlay.debug_get("8DF20A61-298E-4696-A1ED-22C51E47CDCF1025"));
            bundle.putInt("frameWidth", rtParams.frameWidth);
            bundle.putInt("frameHeight", rtParams.frameHeight);
        }
        return bundle;
    }

    @Override
    public void pause() {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            return;
        }
        GamePresenter gamePresenter = (GamePresenter) presenter;
        Logger2.logDebug("YiKeMVP_Presenter", "pause");
        ILightPlay lightPlay = gamePresenter.lightPlay;
        if (lightPlay != null) {
            // Pausing maps to the SDK's onStop; resume maps to onResume.
            lightPlay.onStop();
        }
    }

    @Override
    public void restartGame() {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        ILightPlay lightPlay = ((GamePresenter) presenter).lightPlay;
        if (lightPlay != null) {
            // Each call passes a new RestartGameCallback.
            lightPlay.restartGame(new RestartGameCallback());
        }
    }

    @Override
    public void resume() {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            return;
        }
        GamePresenter gamePresenter = (GamePresenter) presenter;
        Logger2.logDebug("YiKeMVP_Presenter", "resume");
        ILightPlay lightPlay = gamePresenter.lightPlay;
        if (lightPlay != null) {
            lightPlay.onResume();
        }
    }

    @Override
    public void setActiveState() {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        ILightPlay lightPlay = ((GamePresenter) presenter).lightPlay;
        if (lightPlay != null) {
            // Forwarded only while the SDK is live; otherwise the call does nothing.
            lightPlay.setActiveState();
        }
    }

    @Override
    public void setAudioMute(boolean mute) {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        ILightPlay lightPlay = ((GamePresenter) presenter).lightPlay;
        if (lightPlay != null) {
            // Forwarded only while the SDK is live.
            lightPlay.setAudioMute(mute);
        }
    }

    @Override
    public void setOnStatusListener(OnStatusListener listener) {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            return;
        }
        GamePresenter gamePresenter = (GamePresenter) presenter;
        Logger2.logDebug("YiKeMVP_Presenter", "setOnStatusListener");
        // The view (StatusNotifier) is created only on init's network-available path; otherwise
        // this line throws NullPointerException.
        gamePresenter.view.view = gamePresenter.new StatusListenerWrapper(listener);
    }

    @Override
    public void setRenderTarget(ViewGroup container) {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            return;
        }
        // The container decides between attaching and detaching the render view.
        PlayViewBinder binder = (PlayViewBinder) view;
        if (container != null) {
            Context context = container.getContext();
            binder.playView = new LightPlayView(context);
            // Both dimensions are -1, MATCH_PARENT, so the new view fills the container.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            container.addView(binder.playView, params);
            Presenter binderPresenter = binder.host;
            // A fresh LightPlayView is made on each non-null call and handed to the binder's
            // presenter.
            LightPlayView playView = binder.playView;
            ((GamePresenter) binderPresenter).setRenderView(playView);
        } else {
            ((GamePresenter) binder.host).setRenderView(null);
            // The presenter's render view is cleared before the binder drops its own reference.
            binder.playView = null;
        }
    }

    @Override
    public void setRuntimeHandle(RuntimeHandle rh) {
        GamePresenter gamePresenter = (GamePresenter) presenter;
        Logger2.logDebug("YiKeMVP_Presenter", "setRuntimeHandle");
        // No bridge check; the handle is just stored on the presenter.
        gamePresenter.runtimeHandle = rh;
    }

    @Override
    public void setSessionTimeout(int heartbeat, int inactiveAlert, int inactiveQuit) {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        GamePresenter gamePresenter = (GamePresenter) presenter;
        Logger2.logDebug("YiKeMVP_Presenter",
                "setSessionTimeout: heartbeatTimeout=" + heartbeat + ", inactiveAlertTimeout=" + inactiveAlert
                        + ", inactiveQuitTimeout=" + inactiveQuit);
        ILightPlay lightPlay = gamePresenter.lightPlay;
        if (lightPlay != null) {
            // The three values are passed through unchanged, with null as the fourth argument.
            lightPlay.setSessionTimeout(heartbeat, inactiveAlert, inactiveQuit, null);
        }
    }

    @Override
    public void setVideoLevel(int level) {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            return;
        }
        GamePresenter gamePresenter = (GamePresenter) presenter;
        Logger2.logDebug("YiKeMVP_Presenter", "setVideoLevel");
        ILightPlay lightPlay = gamePresenter.lightPlay;
        if (lightPlay != null) {
            // The level indexes PlayBitRate constants in declaration order, so 0 picks the first;
            // a level outside the range throws ArrayIndexOutOfBoundsException.
            lightPlay.setBitRateEnum(PlayBitRate.values()[level]);
        }
    }

    @Override
    public void start(String gid, Bundle params) {
        if (DeviceUtils.isBridgeServiceAvailable(YiKeApp.sContext)){
            throw new IllegalStateException("must be called in Client for cloud play");
        }
        GamePresenter gamePresenter = (GamePresenter) presenter;
        Logger2.logDebug("YiKeMVP_Presenter",
                "start: gid = " + gid + ", params = " + BundleFormatter.format(params));
        Logger2.logDebug("Statistics", "setGid: " + gid);
        Logger2.logDebug("GrowingConfig", "setGid: " + gid);
        // The gid reaches GrowingIO only when the analytics switch is on; ugid below is set in
        // every case.
        if (AnalyticsSwitch.isEnabled()) {
            GrowingIO.getInstance().setPeopleVariable("gid", gid);
            JSONObject object = new JSONObject();
            try {
                object.put("gid", gid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GrowingIO.getInstance().setVisitor(object);
        }
        Analytics.put("ugid", Integer.valueOf(BizIdUtil.toId(gid)));
        Context appContext = gamePresenter.context;
        PackageManager packageManager = appContext.getPackageManager();
        String gameName;
        try {
            // The game name is this app's own label; a failed lookup leaves it null.
            gameName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(appContext.getPackageName(), 0))
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            gameName = null;
        }
        Logger2.logDebug("Statistics", "setGameName: " + gameName);
        Analytics.put("game_name", gameName);
        SessionMarker dataSource = gamePresenter.gameSource;
        // params must not be null, since it is read here without a check.
        String sdkConfigUrl = params.getString("sdkConfigUrl");
        ActionRequest loadCallback = new ActionRequest(gamePresenter, gid, params);
        SessionState repository = (SessionState) dataSource;
        Logger2.logDebug("DataSourceRepository", "loadCloudConfig, sdkConfigUrl:" + sdkConfigUrl);
        // The loader receives the session state, the config URL and an ActionRequest holding the
        // presenter, gid and params.
        new CloudConfigLoader(repository, sdkConfigUrl, loadCallback).execute();
    }
}
