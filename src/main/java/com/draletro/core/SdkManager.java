/*
 * Exposes the SDK's public play API through one lazily created singleton. Most methods store
 * caller settings in DataCenter or forward commands to PlayerManager's controller, VideoBinding,
 * AppListenerHelper and ReportDispatcher. A session follows one order of calls. initInternal
 * resets DataCenter and starts the subsystems, ending with GameFlowManager.init. prepare validates
 * the game and posts a PREPARE flow event. startPlay binds the view and posts STARTPLAY. release
 * runs destroyInternal, which tears everything down and reports to the listener helper it captured
 * first. The released flag links teardown to the next init. The class also implements the video
 * decode callback by forwarding decodeInit and decodeFrame to the app's stream-data listener.
 */
package com.draletro.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.nano.MessageNano;
import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.contract.StreamConnection;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelHub;
import com.draletro.core.api.AddressConfig;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.api.InputEntity;
import com.draletro.core.api.ReportParams;
import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.core.common.log.TimelineLogger;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.log.logger.LogAdapter;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.controlstreamer.ControlMessageFactory;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.entity.AreaAccessInfo;
import com.draletro.core.datacenter.entity.PrintScreenEntity;
import com.draletro.core.datacenter.entity.ScanCodeEntity;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.datareport.appreport.ReportManager;
import com.draletro.core.datareport.netwrokreport.NetworkReporter;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.debug.DebugCommands;
import com.draletro.core.debug.DebugMode;
import com.draletro.core.dns.DnsResolver;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.FlowEvent;
import com.draletro.core.eventsystem.ResumeEvent;
import com.draletro.core.exception.CrashHandler;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.core.helper.AppContextHelper;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.core.helper.HelperUtils;
import com.draletro.core.helper.InitHelper;
import com.draletro.core.helper.NetworkStatusHelper;
import com.draletro.core.helper.NoticeHelper;
import com.draletro.core.helper.ParamChecker;
import com.draletro.core.helper.TimeoutHelper;
import com.draletro.core.inner.InnerManager;
import com.draletro.core.network.NetworkClient;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.api.NetworkPacket;
import com.draletro.core.receiver.LightPlayToolReceiver;
import com.draletro.core.record.RecordManager;
import com.draletro.core.utils.SignatureUtils;
import com.draletro.core.utils.TimeUtils;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.GameType;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.api.OnAsyncTaskCallback;
import com.draletro.play.api.OnCatonListener;
import com.draletro.play.api.OnCloudTaskListener;
import com.draletro.play.api.OnControlVPadCallBack;
import com.draletro.play.api.OnFrameCaptureCallback;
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
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.OnStatsReportListener;
import com.draletro.play.api.OnUserResouceInfoCallBack;
import com.draletro.play.api.OnVibrateDataListener;
import com.draletro.play.api.OnWebAddressCallBack;
import com.draletro.play.api.PlayBitRate;
import com.draletro.play.api.PlayFrameRate;
import com.draletro.play.api.PlayMode;
import com.draletro.play.api.PlayOrientation;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.api.VideoCodecDecodeStatus;
import com.draletro.play.api.VideoCodecType;
import com.draletro.play.binding.input.GamepadManager;
import com.draletro.play.binding.input.InputDispatcher;
import com.draletro.play.binding.input.VibrationHelper;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.monitor.MonitorStats;
import com.draletro.play.binding.video.VideoBinding;
import com.draletro.play.binding.video.VideoRenderCache;
import com.draletro.play.compatible.CompatibilityManager;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.manager.ResourceManager;
import com.telderex.micro.log.BundleFormatter;
import com.draletro.play.utils.FrameCaptureManager;
import com.draletro.play.utils.HttpCallback;
import com.draletro.play.utils.HttpClient;
import com.draletro.play.utils.HttpResponse;
import com.draletro.play.utils.SessionTimeoutManager;
import com.draletro.play.utils.StatsSampler;
import com.draletro.player.PlayerManager;
import com.telderex.micro.bridge.LegacyBridgeHub;
import com.telderex.micro.proto.SupportModeRequest;
import com.telderex.micro.proto.SupportModeResponse;

import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecMimeType;
import io.welvilio.VideoCodecStatus;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager implements ILightPlay, VRtcContext.OnVideoCodecCallBack {
    /**
     * Created on the first getInstance call and reused after that; destroyInternal does not clear
     * it, so the same object serves every init and release cycle.
     */
    private static SdkManager instance;
    /**
     * Wall-clock milliseconds stored by onStop and sent with the resume report by onResume, which
     * then sets it back to 0; initInternal also sets it to 0.
     */
    public long backgroundTime;
    /**
     * Starts true, so the first initInternal skips the forced teardown. initInternal sets it to
     * false and destroyInternal sets it back to true at the very end. A second init without a
     * release in between is detected through this flag.
     */
    public boolean released = true;
    /**
     * Log tag shared by every log line here; anonymous callbacks read it through getTag.
     */
    private static String TAG = "SDKManager";

    public static String getTag() {
        return TAG;
    }

    /**
     * Lazy creation: the first call logs and builds the instance, and later calls return the same
     * object.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            VIULogger.water(9, TAG, "API-> createInstance");
            instance = new SdkManager();
        }
        return instance;
    }

    public SdkManager() {
        VIULogger.d(TAG, Subscribe.class.getName());
    }


    public void attachView(LightPlayView lightPlayView, Activity activity) {
        VideoBinding.getInstance().bind(lightPlayView, activity);
    }

    /**
     * The gameId string is only written to the log. The session's ids all come from targetId,
     * which is applied before startPlay posts the STARTPLAY flow event.
     */
    public synchronized void startPlayForGame(String str, int targetId, LightPlayView lightPlayView, Activity activity) {
        VIULogger.water(9, TAG, "API-> startPlay " + String.format("gameId:%s,targetId:%d", str, Integer.valueOf(targetId)));
        applyTargetId(targetId);
        startPlay(lightPlayView, activity);
    }

    /**
     * Fills the session with the target id as both game id and target id. It copies the uuid and
     * entry uuid from app info into the session and marks play as not started.
     */
    private void applyTargetId(int targetId) {
        // The key is the id twice, joined by one backslash (the Java literal "\\" is a single
        // character). For targetId 7 the key is "7\7"; the trailing + "" adds nothing.
        String string = targetId + "\\" + targetId + "";
        DataCenter.getInstance().getSessionInfo().setTargetKey(string);
        DataCenter.getInstance().getSessionInfo().setGameId(targetId);
        DataCenter.getInstance().getSessionInfo().setUserUuid(DataCenter.getInstance().getAppInfo().uuid);
        DataCenter.getInstance().getSessionInfo().setTargetId(targetId);
        DataCenter.getInstance().getAppInfo().setUserToken(DataCenter.getInstance().getAppInfo().userToken);
        DataCenter.getInstance().getPlayState().setStarted(false);
        DataCenter.getInstance().getSessionInfo().setEntryId(DataCenter.getInstance().getAppInfo().entryUuid);
    }

    /**
     * The no-argument start passes a null view and activity, then registers this object as the
     * VRtcContext video decode listener. Only this overload registers it, so decodeInit and
     * decodeFrame reach the app's stream-data listener only after this call.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void startPlay() {
        startPlay(null, null);
        VRtcContext.setVideoDecodeListener(this);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setRenderTarget(LightPlayView lightPlayView, Activity activity) {
        attachView(lightPlayView, activity);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void updateToken(String appToken) {
        VIULogger.water(9, TAG, "API-> updateToken," + String.format("appToken:%s", maskSecret(appToken)));
        DataCenter.getInstance().getAppInfo().setAppToken(appToken);
    }

    /**
     * Stores the JSON in app info first, so PlayerManager.updateBaseInfo can find it when it runs
     * and later reports through the callback.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void updateBaseInfo(JSONObject baseInfo, BaseCallBack baseCallBack) {
        DataCenter.getInstance().getAppInfo().setBaseInfo(baseInfo);
        PlayerManager.getInstance().updateBaseInfo(baseCallBack);
    }

    /**
     * Returns the surface from the view currently bound in VideoBinding, or null when no view has
     * been bound yet.
     */
    @Override // com.draletro.core.api.ILightPlay
    public SurfaceView getStreamView() {
        LightPlayView videoView = VideoBinding.getInstance().getView();
        if (videoView != null) {
            return videoView.getStreamView();
        }
        return null;
    }

    /**
     * In debug mode the session ids come from DebugMode.gameId, which prepare stored in its debug
     * branch. The view is bound before STARTPLAY is posted, so flow handlers that react to the
     * event find a view in place.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void startPlay(LightPlayView lightPlayView, Activity activity) {
        VIULogger.water(9, TAG, "API-> startPlay");
        if (DebugMode.isEnabled()) {
            // DebugMode.gameId must be a decimal integer; anything else makes Integer.parseInt
            // throw NumberFormatException out of this method.
            applyTargetId(Integer.parseInt(DebugMode.gameId));
            // prepare reported prepared without an area: the game's area is asked for now
            postPrepareEvent();
        }
        attachView(lightPlayView, activity);
        EventBus2.getInstance().post(new FlowEvent(FlowEvent.Type.STARTPLAY));
    }

    /**
     * Binds the view, starts rendering, and records the activity's application context in app
     * info. The activity must not be null, because getApplicationContext is called on it.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void startRender(LightPlayView lightPlayView, Activity activity) {
        VIULogger.water(9, TAG, "API-> startRenderView");
        attachView(lightPlayView,activity);
        VideoBinding.getInstance().startRender();
        DataCenter.getInstance().getAppInfo().setContext(activity.getApplicationContext());
    }

    /**
     * Same as the three-argument form, with no view or activity to bind.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void startDirectConnect(String str) {
        startDirectConnect(str, null, null);
    }

    /**
     * Parses the JSON into a ScanCodeEntity and copies its address, port, flow id and token into
     * PlayConfig, session info and app info. It then posts STARTDIRECTCONNECT and binds the view
     * afterwards. Protocol 2 is stored and StreamFactory.createConnection is called before any
     * parsing.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void startDirectConnect(String str, LightPlayView lightPlayView, Activity activity) {
        ScanCodeEntity scanCodeEntity = null;
        try {
            setStreamProtocol(2);
            StreamFactory.createConnection();
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ScanCodeEntity>() {
                }.getType();
                // Gson parse errors are swallowed here. Bad JSON and the literal "null" both leave
                // the entity null, and the check below turns that into an exception.
                scanCodeEntity = gson.fromJson(str, type);
            } catch (Exception e) {
            }
            if (scanCodeEntity == null) {
                throw new Exception("params error，please checkout out");
            }
            DataCenter.getInstance().getAppInfo().setScanCode(scanCodeEntity);
            PlayConfig.getInstance().setAddress(scanCodeEntity.getAdd());
            DataCenter.getInstance().getSessionInfo().setFlowId(scanCodeEntity.getFlowId());
            // The port arrives as a string. Text that is not numeric makes Integer.parseInt throw,
            // and the catch below rethrows that unchecked like every other failure in the block.
            PlayConfig.getInstance().setPort(Integer.parseInt(scanCodeEntity.getPort()));
            DataCenter.getInstance().getAppInfo().setUserToken(scanCodeEntity.getAToken());
            EventBus2.getInstance().post(new FlowEvent(FlowEvent.Type.STARTDIRECTCONNECT));
            VideoBinding.getInstance().bind(lightPlayView, activity);
        } catch (Throwable th) {
            // Any Throwable from the block, including the checked Exception built above, leaves
            // through sneakyThrow unchanged. Callers therefore get the original exception without
            // this method declaring it.
            throw sneakyThrow(th);
        }
    }

    /**
     * Parses the JSON into a PrintScreenEntity and stores it in app info, where
     * PlayerManager.screenshot can read it. A parse failure or null result is rethrown unchecked,
     * and the callback is then never passed on.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void startScreenshot(String str, final OnScreenshotCallBack onScreenshotCallBack) {
        PrintScreenEntity printScreenEntity = null;
        try {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<PrintScreenEntity>() {
                }.getType();
                printScreenEntity = gson.fromJson(str, type);
            } catch (Exception e) {
            }
            if (printScreenEntity == null) {
                throw new Exception("params error，please checkout out");
            }
            DataCenter.getInstance().getAppInfo().setPrintScreen(printScreenEntity);
            PlayerManager.getInstance().screenshot(onScreenshotCallBack);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Stores the kbps value and sends a bitrate control message right away. Unlike setFrameRate it
     * does not check whether a game is playing.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void setBitRateKbps(int bitRateKbps) {
        VIULogger.water(9, TAG, "API-> setBitRateKbps" + bitRateKbps);
        DataCenter.getInstance().getStreamSettings().setBitrateKbps(bitRateKbps);
        PlayerManager.getInstance().getController().send(ControlMessageFactory.buildBitRate(bitRateKbps));
    }

    /**
     * Stores the enum. The control message carries fpsSetting, a value read back from stream
     * settings after the store, rather than the enum itself. It is sent only while playing.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setFrameRate(PlayFrameRate playFrameRate) {
        VIULogger.water(9, TAG, "API-> setFrameRate:" + playFrameRate);
        DataCenter.getInstance().getStreamSettings().setFrameRate(playFrameRate);
        if (GameFlowManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().getController().send(ControlMessageFactory.buildFrameRate(DataCenter.getInstance().getStreamSettings().fpsSetting));
        }
    }

    /**
     * Applies the requested level in two stages. Once the flow is past init, adjustQualityLevel
     * may lower it to what the display and decoder allow. While playing, the resulting video size
     * is sent as a resolution message, using element 0 and element 1 of TimeUtils.getVideoSize.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setQuality(PlayQualityLevel playQualityLevel) {
        VIULogger.water(9, TAG, "API-> setQuality:" + playQualityLevel);
        DataCenter.getInstance().getStreamSettings().setQualityLevel(playQualityLevel);
        // The ordinal comparison is true for every flow state declared after init, so a level set
        // before init is stored as given and only capped later in prepare.
        if (GameFlowManager.getInstance().getState().ordinal() > GameFlowState.init.ordinal()) {
            adjustQualityLevel();
        }
        if (GameFlowManager.getInstance().isPlaying()) {
            int[] videoSize = TimeUtils.getVideoSize();
            PlayerManager.getInstance().getController().send(ControlMessageFactory.buildResolution(videoSize[0], videoSize[1]));
        }
    }

    /**
     * A null enum leaves the current setting untouched, but the kbps value is always overwritten,
     * including 0. One combined message is then sent, whatever the flow state, with the recomputed
     * video size, the stored kbps and fpsSetting.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void setStreamParams(PlayQualityLevel playQualityLevel, PlayFrameRate playFrameRate, PlayBitRate playBitRate, int bitRateKbps) {
        VIULogger.water(9, TAG, "API-> setStreamParams: size = " + playQualityLevel + ", fps=" + playFrameRate + ", BitRate=" + playBitRate + "" + bitRateKbps);
        if (playQualityLevel != null) {
            DataCenter.getInstance().getStreamSettings().setQualityLevel(playQualityLevel);
        }
        if (playFrameRate != null) {
            DataCenter.getInstance().getStreamSettings().setFrameRate(playFrameRate);
        }
        if (playBitRate != null) {
            DataCenter.getInstance().getStreamSettings().setBitRate(playBitRate);
        }
        DataCenter.getInstance().getStreamSettings().setBitrateKbps(bitRateKbps);
        int[] videoSize = TimeUtils.getVideoSize();
        PlayerManager.getInstance().getController().send(ControlMessageFactory.buildStreamParams(videoSize[0], videoSize[1], DataCenter.getInstance().getStreamSettings().getBitrateKbps(), DataCenter.getInstance().getStreamSettings().fpsSetting));
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setStreamProtocol(int streamProtocol) {
        VIULogger.water(9, TAG, "API-> setStreamProtocol: " + streamProtocol);
        DataCenter.getInstance().getAppInfo().setStreamProtocol(streamProtocol);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setBrightnessRatio(float ratio) {
        VRtcContext.setBrightnessRatio(ratio);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setContrastRatio(float ratio) {
        VRtcContext.setContrastRatio(ratio);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setSaturationRatio(float ratio) {
        VRtcContext.setSaturationRatio(ratio);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized PlayBitRate getBitRate() {
        return DataCenter.getInstance().getStreamSettings().bitRate;
    }

    @Override // com.draletro.core.api.ILightPlay
    public PlayQualityLevel getQuality() {
        return DataCenter.getInstance().getStreamSettings().qualityLevel;
    }

    @Override // com.draletro.core.api.ILightPlay
    public PlayFrameRate getFrameRate() {
        return DataCenter.getInstance().getStreamSettings().frameRate;
    }

    @Override // com.draletro.core.api.ILightPlay
    public int getBitRateKbps() {
        return DataCenter.getInstance().getStreamSettings().bitrateKbps;
    }

    /**
     * Picking a bitrate by enum sets the stored kbps to 0. The control message carries the enum's
     * ordinal, so reordering PlayBitRate changes the value sent over the wire.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setBitRateEnum(PlayBitRate playBitRate) {
        VIULogger.water(9, TAG, "API-> setBitRateEnum" + playBitRate);
        DataCenter.getInstance().getStreamSettings().setBitRate(playBitRate);
        DataCenter.getInstance().getStreamSettings().setBitrateKbps(0);
        PlayerManager.getInstance().getController().send(ControlMessageFactory.buildBitRate(playBitRate.ordinal()));
    }

    /**
     * Each listener setter here hands the callback to AppListenerHelper through an add method.
     * destroyInternal releases that helper's instance, so listeners must be set again after the
     * next init.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setOnPreparedListener(OnPlayPreparedListener onPlayPreparedListener) {
        VIULogger.water(3, TAG, "API-> setOnPreparedListener");
        AppListenerHelper.getInstance().addPlayPreparedListener(onPlayPreparedListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setOnStatusListener(OnPlayStatusListener onPlayStatusListener) {
        VIULogger.water(3, TAG, "API-> setOnStatusListener");
        AppListenerHelper.getInstance().addPlayStatusListener(onPlayStatusListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setOnReleasedListener(OnPlayReleasedListener onPlayReleasedListener) {
        VIULogger.water(9, TAG, "API-> setOnReleasedListener");
        AppListenerHelper.getInstance().addPlayReleasedListener(onPlayReleasedListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setOnErrorListener(OnPlayErrorListener onPlayErrorListener) {
        VIULogger.water(3, TAG, "API-> setOnErrorListener");
        AppListenerHelper.getInstance().addPlayErrorListener(onPlayErrorListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setOnNetStatusListener(OnPlayNetStatusListener onPlayNetStatusListener) {
        VIULogger.water(3, TAG, "API-> setOnNetStatusListener");
        AppListenerHelper.getInstance().addPlayNetStatusListener(onPlayNetStatusListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnStatusExListener(OnPlayStatusExListener onPlayStatusExListener) {
        VIULogger.water(3, TAG, "API-> setOnStatusExListener");
        AppListenerHelper.getInstance().addPlayStatusExListener(onPlayStatusExListener);
    }

    /**
     * The flag is always stored. The bound view is refreshed through updateFullScreen only while
     * playing.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setFullScreenMode(boolean fullScreenMode) {
        VIULogger.water(9, TAG, "API-> setFullScreenMode:" + fullScreenMode);
        DataCenter.getInstance().getStreamSettings().setFullScreen(fullScreenMode);
        if (GameFlowManager.getInstance().isPlaying()) {
            VideoBinding.getInstance().updateFullScreen();
        }
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized boolean isFullScreen() {
        VIULogger.water(3, TAG, "API-> isFullScreen");
        return DataCenter.getInstance().getStreamSettings().fullScreen;
    }

    /**
     * Pauses the player and then posts the pause-interface report code. resumeStream below calls
     * resume(true) and posts no report.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void pauseStream() {
        VIULogger.water(9, TAG, "API-> pauseStream");
        PlayerManager.getInstance().pause();
        ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_INTERFACE_PAUSESTREAM);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void resumeStream() {
        VIULogger.water(9, TAG, "API-> resumeStream");
        PlayerManager.getInstance().resume(true);
    }

    /**
     * Recovers the player and then posts the recover-interface report code.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void recoverStream() {
        VIULogger.water(9, TAG, "API-> recoverStream");
        PlayerManager.getInstance().recover();
        ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_INTERFACE_RECOVERSTREAM);
    }

    /**
     * Marks the device as in the foreground and clears the background flag on quality stats. It
     * posts ResumeEvent last, so subscribers see those flags already cleared.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void onResume() {
        VIULogger.water(9, TAG, "API-> onResume");
        DataCenter.getInstance().getDeviceInfo().setOnBack(false);
        // The last argument is the timestamp saved by onStop, not a duration. Stop at 1,700,000 ms
        // and resume later, and 1,700,000 is reported. A resume with no stop before it reports 0.
        ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_APP_STATUS_ON_RESUME, "", 0, 0, "", this.backgroundTime);
        QualityReportManager.getInstance().getStats().setBackground(false);
        this.backgroundTime = 0L;
        EventBus2.getInstance().post(new ResumeEvent());
    }

    /**
     * Mirror of onResume: marks the device as in the background, posts the stop code, flags
     * quality stats and records the time for the resume report.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void onStop() {
        VIULogger.water(9, TAG, "API-> onStop");
        DataCenter.getInstance().getDeviceInfo().setOnBack(true);
        ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_STATUS_ON_STOP);
        QualityReportManager.getInstance().getStats().setBackground(true);
        this.backgroundTime = System.currentTimeMillis();
    }

    @Override // com.draletro.core.api.ILightPlay
    public boolean isH265() {
        return DataCenter.getInstance().getSessionInfo().h265;
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized String getVersion() {
        return DataCenter.getInstance().getDeviceInfo().getFullVersion();
    }

    /**
     * Only sends the request; nothing is returned here, and the volume answer comes back through
     * whatever handles controller replies.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void getVolumeAsync() {
        byte[] command = ControlMessageFactory.buildGetVolume();
        PlayerManager.getInstance().getController().send(command);
    }

    /**
     * Clamps into 0..100 before storing: -5 becomes 0, 150 becomes 100 and 42 stays 42. The stored
     * value is always kept. The control message is sent only while a game is playing.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void setVolume(int volume) {
        int i = Math.max(0, volume);
        int clamped = Math.min(100, i);
        DataCenter.getInstance().getAppInfo().setVolume(clamped);
        if (GameFlowManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().getController().send(ControlMessageFactory.buildVolume(clamped));
        }
    }

    @Override // com.draletro.core.api.ILightPlay
    public void getSessionTimeout(String json, OnAsyncTaskCallback onAsyncTaskCallback) {
        SessionTimeoutManager.getInstance().getSessionTimeout(json, onAsyncTaskCallback);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setSessionTimeout(int networkTimeout, int readTimeout, int writeTimeout, OnAsyncTaskCallback onAsyncTaskCallback) {
        SessionTimeoutManager.getInstance().setSessionTimeout(networkTimeout, readTimeout, writeTimeout, onAsyncTaskCallback);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setMouseRelativeMode(boolean mouseRelativeMode) {
        DataCenter.getInstance().getAppInfo().setRelativeMode(mouseRelativeMode);
    }

    /**
     * The flag is always stored. While playing, the control message encodes show as 1 and hide as
     * 2.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void showCursor(boolean showCursor) {
        VIULogger.water(9, TAG, "API-> setShowCursor:" + showCursor);
        DataCenter.getInstance().getDeviceInfo().setShowCursor(showCursor);
        if (GameFlowManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().getController().send(ControlMessageFactory.buildCursor(showCursor ? 1 : 2));
        }
    }

    @Override // com.draletro.core.api.ILightPlay
    public void sendGameData(byte[] data) {
        PlayerManager.getInstance().getController().sendGameData(data);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setGameDataListener(OnGameDataListener onGameDataListener) {
        AppListenerHelper.getInstance().addGameDataListener(onGameDataListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setReportExtraParams(ReportParams reportParams) {
        DataCenter.getInstance().getAppInfo().setReportParams(reportParams);
    }

    /**
     * A null token is stored as an empty string, so the app info value is never null after this
     * call. The log prints only the masked form.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setAppToken(String appToken) {
        VIULogger.water(9, TAG, "API-> setAppToken:" + maskSecret(appToken));
        if (appToken != null) {
            DataCenter.getInstance().getAppInfo().setAppToken(appToken);
        } else {
            DataCenter.getInstance().getAppInfo().setAppToken("");
        }
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setAddressConfig(AddressConfig addressConfig) {
    }

    @Override // com.draletro.core.api.ILightPlay
    public void getAllUserResourceInfo(OnUserResouceInfoCallBack onUserResouceInfoCallBack) {
        GamepadManager.getInstance().getAllUserResourceInfo(onUserResouceInfoCallBack);
    }

    /**
     * needNewDev is written into app info before the request, so GamepadManager can read it. The
     * final false separates this request from the mini-program variant below.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void getWebAddressAsync(boolean isRestart, boolean needNewDev, OnWebAddressCallBack onWebAddressCallBack) {
        DataCenter.getInstance().getAppInfo().needNewDev = needNewDev;
        GamepadManager.getInstance().requestWebAddress(onWebAddressCallBack, isRestart, false);
    }

    /**
     * Same request as getWebAddressAsync with the last flag true. It leaves app info's needNewDev
     * as it is.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void getMiniProgramParamsAsync(boolean isRestart, OnWebAddressCallBack onWebAddressCallBack) {
        GamepadManager.getInstance().requestWebAddress(onWebAddressCallBack, isRestart, true);
    }

    /**
     * Ends the remote side of a session in two independent steps, each gated on how far the game
     * flow got. It stops the game through PlayerManager, then posts an area-release request and
     * turns the answer into a report code. Only destroyInternal calls it, and only when the area
     * is not being kept.
     */
    public void releaseArea() {
        // hasInstance is checked so teardown does not create a new PlayerManager just to stop a
        // game that never started.
        if (GameFlowManager.getInstance().hasPassed(GameFlowState.startGsmAndLs) && PlayerManager.hasInstance()) {
            PlayerManager.getInstance().stopGame();
        }
        if (GameFlowManager.getInstance().hasPassed(GameFlowState.prepareArea)) {
            // Without cloud config the access secret used for signing is not available, so the
            // release request is not sent at all.
            if (CloudConfigManager2.getInstance().getConfig() == null) {
                return;
            }
            // The body names the session being released. A JSONException on any put is only
            // printed, and the request still goes out with the fields added up to that point.
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("uuid", DataCenter.getInstance().getAppInfo().uuid);
                jSONObject.put("ugid", DataCenter.getInstance().getSessionInfo().getUgid());
                jSONObject.put("utoken", DataCenter.getInstance().getAppInfo().userToken);
                jSONObject.put("flow_id", DataCenter.getInstance().getSessionInfo().getFlowId());
                jSONObject.put("dev_id", DataCenter.getInstance().getAppInfo().getDeviceId());
                jSONObject.put("session_id", DataCenter.getInstance().getAppInfo().sessionId);
                jSONObject.put("type", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = PlayConfig.getInstance().getReleaseAreaUrl();
            // When signing is on, the query string is built from these parameters, the exact body
            // text and the access secret. That body text must match the body posted below for the
            // signature to apply. If signing throws, the unsigned URL is used and the request is
            // still sent.
            if (PlayConfig.getInstance().isSignEnabled()) {
                HashMap hashMap = new HashMap();
                hashMap.put("AppId", DataCenter.getInstance().getAppInfo().appId);
                hashMap.put("BizId", DataCenter.getInstance().getAppInfo().bizId);
                hashMap.put("AccessKey", DataCenter.getInstance().getAppInfo().accessKey);
                hashMap.put("Version", "");
                hashMap.put("Timestamp", "" + System.currentTimeMillis());
                hashMap.put("SignatureVersion", "1.1");
                hashMap.put("Format", "JSON");
                hashMap.put("SignatureNonce", TimeUtils.randomNonce());
                hashMap.put("SignatureMethod", "HMAC-SHA1");
                try {
                    url = url + "?" + SignatureUtils.sign(hashMap, jSONObject.toString(), CloudConfigManager2.getInstance().getConfig() != null ? CloudConfigManager2.getInstance().getConfig().getAccessSecret() : "", PlayConfig.getInstance().getSignVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            VIULogger.water(8, TAG, "releaseUrl: " + url + "json:" + jSONObject);
            // The post is asynchronous. destroyInternal continues with its teardown without
            // waiting, so the callbacks below may run after the SDK's other parts are already
            // released.
            new HttpClient.Builder().contentType(HttpClient.JSON).build().post(url, jSONObject.toString(), new HttpCallback() {
                @Override // com.draletro.play.utils.HttpCallback
                public void onSuccess(String str, long costTime) {
                    Gson gson = new Gson();
                    try {
                        Type type = new TypeToken<AreaAccessInfo>() {
                        }.getType();
                        AreaAccessInfo areaAccessInfo = (AreaAccessInfo) gson.fromJson(str, type);
                        // An empty response, a missing ret block and code 0 all count as success,
                        // and the success report carries the round-trip time. Any other code is
                        // mapped through ReportCode.getEnum and reported with the raw response.
                        if (areaAccessInfo == null || areaAccessInfo.getRet() == null || areaAccessInfo.getRet().getCode() == 0) {
                            ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_RELEASE_AREA_SUCCESS, str, 0, 0, "", costTime);
                        } else {
                            ReportDispatcher.getInstance().postReport(ReportCode.getEnum(areaAccessInfo.getRet().getCode(), 0, false, ""), str);
                        }
                    } catch (Exception e) {
                        // A parse failure is reported as a release failure with the exception
                        // message and the raw body, for example "msg,{...}".
                        ReportDispatcher.getInstance().postReport(ReportCode.CODE_RELEASE_AREA_FAIL, e.getMessage() + "," + str);
                    }
                }

                @Override // com.draletro.play.utils.HttpCallback
                public void onFailure(int i, String str) {
                    // Transport failures carry the numeric code and message as "code,Msg:text",
                    // for example "500,Msg:error".
                    ReportDispatcher.getInstance().postReport(ReportCode.CODE_RELEASE_AREA_FAIL, "" + i + ",Msg:" + str);
                }

                @Override // com.draletro.play.utils.HttpCallback
                public HttpResponse getResponseHandler() {
                    return null;
                }
            });
        }
    }

    /**
     * Ignored in the none and releasing flow states, so repeated calls do nothing. The abandon
     * code is posted only when the flow never passed directScanCode and the game never launched.
     * Teardown always asks for the area to be released.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void release() {
        if (isNoneState() || isReleasing()) {
            VIULogger.water(6, TAG, "API-> release fail,state:" + GameFlowManager.getInstance().getState());
            return;
        }
        VIULogger.water(9, TAG, "API-> release,state:" + GameFlowManager.getInstance().getState());
        ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_RELEASE);
        if (!GameFlowManager.getInstance().hasPassed(GameFlowState.directScanCode) && !DataCenter.getInstance().getPlayState().launched) {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_LAUNCH_ABANDON);
        }
        destroyInternal(true, ReportCode.NONE);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void uninit() {
        VIULogger.water(9, TAG, "API-> uninit");
    }

    /**
     * Stops reporting and recording first, then releases the area, then closes streams,
     * connections, helpers and singletons. It ends with released set to true and the final report
     * sent to the listeners captured earlier. sendFrameRelease chooses whether the server area is
     * released. errorType decides the launch-failed reports and is handed to reportToHelper at the
     * end.
     */
    public synchronized void destroyInternal(boolean sendFrameRelease, ReportCode errorType) {
        VIULogger.water(9, TAG, "API-> finalDestroy");
        // Keeping the area or keeping the session alive overrides the caller's request, so
        // releaseArea is skipped and the remote session survives the local teardown.
        if (DataCenter.getInstance().getAppInfo().isKeepArea() || SessionTimeoutManager.getInstance().isKeepAlive()) {
            sendFrameRelease = false;
        }
        // Quality reporting is stopped before upload, so the uploaded data is final and no sample
        // is added during the rest of the teardown.
        QualityReportManager.getInstance().stop();
        QualityReportManager.getInstance().upload();
        VideoRenderCache.getInstance().clear();
        RecordManager.getInstance().stop();
        // Runs before PlayerManager.stop and release, because releaseArea may still call
        // PlayerManager.stopGame and reads session fields that are reset further down.
        if (sendFrameRelease) {
            releaseArea();
        }
        // From here the local pieces are stopped. PlayState is reset only after the launch-failed
        // check below has read its launched flag.
        ControlMessageFactory.reset();
        PlayerManager.getInstance().stop();
        DataChannelHub.getInstance().close();
        LegacyBridgeHub.getInstance(DataCenter.getInstance().getAppInfo().appContext, "").release();
        AppContextHelper.getInstance().release();
        ReportDispatcher.getInstance().postStreamStatus();
        // A launch failure is reported only if the game never launched and errorType marks an
        // error. release passes ReportCode.NONE, which leads to this report only if NONE itself
        // counts as an error.
        if (!DataCenter.getInstance().getPlayState().launched && errorType.isInError()) {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_LAUNCH_FAILED);
        }
        VideoBinding.getInstance().release();
        DataCenter.getInstance().getPlayState().reset();
        TimeoutManager.getInstance().cancelAll();
        NetworkStatusHelper.getInstance().unregisterNetworkReceiver();
        CloudConfigManager2.getInstance().release();
        PlayerManager.getInstance().release();
        ResourceManager.getInstance().release();
        NetworkManager.getInstance().stop();
        ControlStreamManager.getInstance().release();
        NoticeHelper.getInstance().release();
        PlayerManager.getInstance().clear();
        GamepadManager.getInstance().release();
        ReportDispatcher.getInstance().clearReports();
        onDestroyCleanup();
        TimeoutHelper.cancelTimeout();
        LightPlayToolReceiver.unregister();
        // From here the singletons' instances are dropped. The next initInternal then works with
        // fresh managers rather than reusing old state.
        PlayerManager.releaseInstance();
        StreamFactory.release();
        NetworkManager.releaseInstance();
        NetworkStatusHelper.releaseInstance();
        NetworkReporter.release();
        EventBus2.releaseInstance();
        GameFlowManager.releaseInstance();
        VIULogger.release();
        InitHelper.getInstance().stop();
        InitHelper.releaseInstance();
        StatsSampler.getInstance().stop();
        VRtcContext.clear();
        FrameCaptureManager.getInstance().release();
        SessionTimeoutManager.getInstance().release();
        InputDispatcher.getInstance().release();
        FrameCaptureManager.getInstance().release();
        InnerManager.getInstance().release();
        // The helper is kept so the final release report still reaches its listeners.
        AppListenerHelper appListenerHelper = AppListenerHelper.getInstance();
        AppListenerHelper.releaseInstance();
        MonitorStats.getInstance().release();
        CrashHandler.getInstance().uninstall();
        if (errorType != null && !GameFlowManager.getInstance().hasPassed(GameFlowState.directScanCode) && !DataCenter.getInstance().getPlayState().launched && errorType.isInError()) {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_LAUNCH_FAILED);
        }
        // Set after every release step, so a later initInternal sees a finished teardown and does
        // not start another.
        this.released = true;

        // Sent last, to the helper captured before its instance was released, with the errorType
        // given by the caller.
        ReportDispatcher.getInstance().reportToHelper(appListenerHelper, errorType);
    }

    /**
     * Called by destroyInternal just after the report queue is cleared. Its body is empty here, so
     * it only marks that point in the teardown.
     */
    public void onDestroyCleanup() {
    }

    @Override // com.draletro.core.api.ILightPlay
    public void queryInputType() {
        PlayerManager.getInstance().getController().send(ControlMessageFactory.buildQueryInputType());
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setGameParams(GameType gameType, String gameParams) {
        DataCenter.getInstance().getAppInfo().addResource(gameType, gameParams);
    }

    @Override // com.draletro.core.api.ILightPlay
    public List<InputEntity> getAllInputDeviceInfo() {
        return GamepadManager.getInstance().getAllInputDeviceInfo();
    }

    @Override // com.draletro.core.api.ILightPlay
    public void openUsbDriverService() {
        DataCenter.getInstance().getAppInfo().setOpenUsbDriverService(true);
    }

    /**
     * The string is encoded with the platform default charset before it is framed; a null content
     * throws NullPointerException.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void sendInputCoverData(String content) {
        byte[] command = ControlMessageFactory.buildInputCover(content.getBytes());
        PlayerManager.getInstance().getController().send(command);
    }

    /**
     * Empty or null text is dropped. Longer text is cut to its first 100 chars before encoding:
     * 250 chars become 100, and exactly 100 stay whole. The cut counts chars, not bytes, so the
     * encoded payload can be longer than 100 bytes.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void sendPasteData(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (content.length() >= 100) {
                content = content.substring(0, 100);
            }
            PlayerManager.getInstance().getController().send(ControlMessageFactory.buildPaste(content.getBytes()));
        }
    }

    /**
     * Stored always; the bound view is told to hide or show the system mouse only while playing.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void hideSystemMouse(boolean hide) {
        DataCenter.getInstance().getAppInfo().setSystemMouseHide(hide);
        if (GameFlowManager.getInstance().isPlaying()) {
            VideoBinding.getInstance().hideSystemMouse(hide);
        }
    }

    /**
     * Sends two gear messages, -1 and then 1, both with 0 as the second value. It then sets the
     * session's active state to Integer.MAX_VALUE. The two sends go out in that order on the same
     * controller.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setActiveState() {
        VIULogger.water(9, TAG, 0, "API-> setActiveState");
        PlayerManager.getInstance().getController().sendGear((short) -1, (short) 0);
        PlayerManager.getInstance().getController().sendGear((short) 1, (short) 0);
        DataCenter.getInstance().getSessionInfo().setActiveState(Integer.MAX_VALUE);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void restartGame(OnRestartGameCallBack onRestartGameCallBack) {
        PlayerManager.getInstance().restartGame(onRestartGameCallBack);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void enableVfr(boolean enable) {
        DataCenter.getInstance().getAppInfo().setEnableVfr(enable);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void forceH265(boolean enable) {
        DataCenter.getInstance().getAppInfo().setH265(enable);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void tryH264(boolean isTryH264) {
        DataCenter.getInstance().getAppInfo().setTryH264(isTryH264);
    }

    /**
     * Acts only on a bound view; with none bound the call does nothing.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void fullLandScape(boolean isFullLandScape) {
        LightPlayView videoView = VideoBinding.getInstance().getView();
        if (videoView != null) {
            videoView.fullLandScape(isFullLandScape);
        }
    }

    /**
     * Stored through the debug command table under PREFER_HEVC, the same path debug_set uses; the
     * three extra arguments are unused here and passed as null.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void setPreferHEVC(boolean preferHevc) {
        DebugCommands.set(DebugCommands.PREFER_HEVC, Boolean.valueOf(preferHevc), null, null, null);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setMeetingId(String meetingId) {
        DataCenter.getInstance().getAppInfo().setMeetingId(meetingId);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setJoinMethod(PlayMode joinMode) {
        DataCenter.getInstance().getAppInfo().setJoinMode(joinMode);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void disableInputMouseAndKeyBoard(boolean disable) {
        DataCenter.getInstance().getAppInfo().setDisableInputDevices(disable);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void disableAllInputCmd(boolean disable) {
        DataCenter.getInstance().getAppInfo().setDisableAllInputCmd(disable);
    }

    @Override // com.draletro.core.api.ILightPlay
    public boolean isDisableInputMouseAndKeyBoard() {
        return DataCenter.getInstance().getAppInfo().disableInputDevices;
    }

    @Override // com.draletro.core.api.ILightPlay
    public boolean isDisableAllInputCmd() {
        return DataCenter.getInstance().getAppInfo().disableAllInputCmd;
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setRoom(int lockType) {
        DataCenter.getInstance().getAppInfo().setRoomPriority(lockType);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setArchiveName(String archiveName) {
        DataCenter.getInstance().getAppInfo().setArchiveName(archiveName);
    }

    /**
     * The mode list is always stored. While playing, it also asks the server whether the codec
     * must change, using a fresh random nonce as the request token. A failed result or a transport
     * error posts the codec-change-failed code.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void setSupportPlayMode(List<PlayMode> modeList) {
        DataCenter.getInstance().getAppInfo().setSupportModes(modeList);
        if (GameFlowManager.getInstance().isPlaying()) {
            String token = TimeUtils.randomNonce();
            SupportModeRequest req = HelperUtils.buildSupportModeRequest(token);
            NetworkManager.getInstance().send(token, req.cmd, MessageNano.toByteArray(req), new NetworkClient.Callback() {
                @Override // com.draletro.core.network.NetworkClient.Callback
                public void onResponse(int code, Object body, NetworkPacket pkg) {
                    SupportModeResponse resp = (SupportModeResponse) body;
                    VIULogger.water(9, SdkManager.getTag(), "resp body:" + TimeUtils.formatLog(resp.toString()));
                    if (resp.result.code != 0) {
                        ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_CHANGE_CODEC_FAILED);
                    } else if (resp.needChange != 0) {
                        VIULogger.water(9, SdkManager.getTag(), "start change codec to " + resp.codec.type);
                        DataCenter.getInstance().getSessionInfo().setChangingCodec(true);
                        PlayerManager.getInstance().restartStream();
                        if (RtcConfig.getProtocol() == 1) {
                            DataCenter.getInstance().getSessionInfo().h265 = resp.codec.type == 1;
                        }
                        StreamConnection connection = StreamFactory.getConnection();
                        if (connection != null) {
                            connection.setH265(resp.codec.type == 1);
                        }
                    } else {
                        VIULogger.water(9, SdkManager.getTag(), "no need to change codec");
                    }
                }

                @Override // com.draletro.core.network.NetworkClient.Callback
                public void onError(NetworkPacket pkg) {
                    ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_CHANGE_CODEC_FAILED);
                }
            });
        }
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setTargetUuid(int targetUuid) {
        DataCenter.getInstance().getAppInfo().setTargetUuid(targetUuid);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setEntryUuid(long entryUuid) {
        DataCenter.getInstance().getAppInfo().setEntryUuid(entryUuid);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setSessionId(String sessionId) {
        DataCenter.getInstance().getAppInfo().setSessionId(sessionId);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setWallPaperID(long wallpaperID) {
        DataCenter.getInstance().getAppInfo().setWallPaperId(wallpaperID);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setGameType(int gameType) {
        VIULogger.water(9, TAG, "API-> setGameType:" + gameType);
        DataCenter.getInstance().getAppInfo().setGameType(gameType);
    }

    @Override // com.draletro.core.api.ILightPlay
    public boolean isLsUseIpV6() {
        return DataCenter.getInstance().getSessionInfo().isLsUseIpV6();
    }

    /**
     * Builds the joystick page address from the ip and port parts returned by
     * TimeUtils.getAddressPart. Both parts are concatenated without encoding, and a null part
     * appears as the text "null".
     */
    @Override // com.draletro.core.api.ILightPlay
    public String getWebGamePadAddress() {
        String ip = TimeUtils.getAddressPart("ip");
        String port = TimeUtils.getAddressPart("port");
        return "https://webgame.cloudplay.example/lightplay/joystick/index.html#/?ip=" + ip + "&port=" + port;
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setLogPath(String logPath) {
        DataCenter.getInstance().getDeviceInfo().setLogPath(logPath);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized int getRetrievedTime() {
        return DataCenter.getInstance().getSessionInfo().getRetrievedTime();
    }

    @Override // com.draletro.core.api.ILightPlay
    public void openFloatViewInput(boolean open) {
        DataCenter.getInstance().getAppInfo().setOpenFloatViewInput(open);
    }

    @Override // com.draletro.core.api.ILightPlay
    public boolean isShowCursor() {
        return DataCenter.getInstance().getDeviceInfo().isShowCursor();
    }

    /**
     * The flag is always stored. On a bound view, hiding uses INVISIBLE, so the view keeps its
     * place in the layout and the stream surface is not removed.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void hideParentView(boolean isHide) {
        DataCenter.getInstance().getAppInfo().setHideParentView(isHide);
        FrameLayout videoView = VideoBinding.getInstance().getView();
        if (videoView != null) {
            videoView.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setAudioMute(boolean isMute) {
        DataCenter.getInstance().getPlayState().setAudioMute(isMute);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void enableNativeIME(boolean enable) {
        DataCenter.getInstance().getAppInfo().setEnableNativeIME(enable);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setCutoutSize(int width, int height) {
        DataCenter.getInstance().getStreamSettings().setCutoutHeight(height);
    }

    @Override // com.draletro.core.api.ILightPlay
    public String getEngineServerIp() {
        return DataCenter.getInstance().getSessionInfo().getEngineServerIp();
    }

    @Override // com.draletro.core.api.ILightPlay
    public int[] getRealVideoSize() {
        return TimeUtils.getVideoSize();
    }

    @Override // com.draletro.core.api.ILightPlay
    public boolean isSupport4K(String url) {
        return TimeUtils.isSupport4K(url);
    }

    /**
     * Returns a new Bundle with five keys taken from app info. A field that is null is stored as a
     * null string under its key.
     */
    @Override // com.draletro.core.api.ILightPlay
    public Bundle getClientAreaInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("client_isp", DataCenter.getInstance().getAppInfo().clientIsp);
        bundle.putString("client_city", DataCenter.getInstance().getAppInfo().clientCity);
        bundle.putString("client_country", DataCenter.getInstance().getAppInfo().clientCountry);
        bundle.putString("client_province", DataCenter.getInstance().getAppInfo().clientProvince);
        bundle.putString("client_address", DataCenter.getInstance().getAppInfo().clientAddress);
        return bundle;
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setAreaType(int areaType) {
        DataCenter.getInstance().getSessionInfo().setAreaType(areaType);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setGameVibrate(boolean open) {
        VibrationHelper.getInstance().setGameVibrate(open);
    }

    @Override // com.draletro.core.api.ILightPlay
    public boolean isGameVibrateOpend() {
        return VibrationHelper.getInstance().isGameVibrateOpen();
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setIpV6Priority(boolean ipV6Priority) {
        DataCenter.getInstance().getAppInfo().setIpV6Priority(ipV6Priority);
    }

    /**
     * Maps the app's number through ReportCode.getEnum with a fixed message and posts the result.
     * The SDK is not released here.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void reportErrcode(int errorCode) {
        VIULogger.water(9, TAG, "API-> reportErrcode:" + errorCode);
        ReportDispatcher.getInstance().postReportCode(ReportCode.getEnum(errorCode, 0, false, "APP检测到异常需要退出"));
    }

    /**
     * Null arguments are refused with an Exception rethrown unchecked, so the callback is never
     * called for them.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void releaseGamePadAsync(InputEntity mDevInfo, OnWebAddressCallBack callBack) {
        try {
            if (mDevInfo == null || callBack == null) {
                throw new Exception("null object");
            }
            GamepadManager.getInstance().releaseGamePad(mDevInfo, callBack);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * When no game is playing, the callback's onFailed runs at once on the calling thread and
     * GamepadManager is not called.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void allocateControlVPad(OnControlVPadCallBack onControlVPadCallBack, int controlVPadCount) {
        if (!GameFlowManager.getInstance().isPlaying()) {
            onControlVPadCallBack.onFailed("game is not running");
        } else {
            GamepadManager.getInstance().allocateControlVPad(onControlVPadCallBack, controlVPadCount);
        }
    }

    /**
     * The stored value is cast to int; a value beyond the int range would wrap.
     */
    @Override // com.draletro.core.api.ILightPlay
    public int getMaxTotalVPad() {
        return (int) DataCenter.getInstance().getSessionInfo().getMaxTotalVPad();
    }

    @Override // com.draletro.core.api.ILightPlay
    public void manageRecycleControlVPad(OnControlVPadCallBack onControlVPadCallBack, int controlVPadCount, int controlVPadType) {
        GamepadManager.getInstance().manageRecycleControlVPad(onControlVPadCallBack, controlVPadCount, controlVPadType);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void releaseControlVPad(OnControlVPadCallBack onControlVPadCallBack, int controlVPadCount) {
        GamepadManager.getInstance().releaseControlVPad(onControlVPadCallBack, controlVPadCount);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void removeListeners() {
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized boolean isVibrateOpend() {
        VIULogger.water(3, TAG, "API-> isVibrateOpend");
        return DataCenter.getInstance().getPlayState().vibrateOpen;
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized void setVibrate(boolean openVibrator) {
        VIULogger.water(9, TAG, "API-> setVibrate,open:" + openVibrator);
        DataCenter.getInstance().getPlayState().setVibrate(openVibrator);
        VibrationHelper.getInstance().setVibrate(openVibrator);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnCloudTaskListener(OnCloudTaskListener onCloudTaskListener) {
        AppListenerHelper.getInstance().addCloudTaskListener(onCloudTaskListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnCatonListener(OnCatonListener onCatonListener) {
        AppListenerHelper.getInstance().addCatonListener(onCatonListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnGamePadDataBackListener(OnGamePadDataListener onGamePadDataListener) {
        AppListenerHelper.getInstance().addGamePadDataListener(onGamePadDataListener);
    }

    /**
     * Turning native full screen on also turns full-screen mode on through setFullScreenMode.
     * Turning it off leaves the full-screen setting as it was.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void setNativeFullScreen(boolean isNativeFullScreen) {
        DataCenter.getInstance().getAppInfo().setNativeFullScreen(isNativeFullScreen);
        if (isNativeFullScreen) {
            setFullScreenMode(true);
        }
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setNoFreeVPad(boolean isNoFreeVPad) {
        DataCenter.getInstance().getAppInfo().setNoFreeVPad(isNoFreeVPad);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnVibrateDataListener(OnVibrateDataListener onVibrateDataListener) {
        AppListenerHelper.getInstance().addVibrateDataListener(onVibrateDataListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnFrameInfoListener(OnFrameInfoListener onFrameInfoListener) {
        AppListenerHelper.getInstance().addFrameInfoListener(onFrameInfoListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnFrameRenderedListener(OnFrameRenderedListener onFrameRenderedListener) {
        AppListenerHelper.getInstance().addFrameRenderedListener(onFrameRenderedListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setLogAdapter(LogAdapter logAdapter) {
        VIULogger.addAdapter(logAdapter);
    }

    /**
     * Forwards to initAuth with an empty sign and nonce and timestamp 0. The uuid goes in as uid,
     * and the reserved argument is ignored.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void init(Context context, String appId, String accessKey, String bizId, String reserved, String uuid, String token, boolean isPhone) {
        initAuth(context, appId, accessKey, bizId, "", 0L, "", uuid, token, isPhone);
    }

    /**
     * Passes null as uid, an empty token and the given userId straight to initInternal; the
     * reserved argument is ignored.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void init(Context context, String appId, String accessKey, String bizId, String reserved, String userId, boolean isPhone) {
        initInternal(context, appId, accessKey, bizId, "", 0L, "", null, "", userId, isPhone, "");
    }

    /**
     * Passes null as userId and an empty metaData; the other values go to initInternal unchanged.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void initAuth(Context context, String appId, String accessKey, String bizId, String sign, long timestamp, String nonce, String uid, String token, boolean isPhone) {
        initInternal(context, appId, accessKey, bizId, sign, timestamp, nonce, uid, token, null, isPhone, "");
    }

    /**
     * Reads every init value from the bundle. Missing strings arrive as null, a missing timestamp
     * as 0, isPhone defaults to true and metaData to an empty string.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void initSDK(Context context, Bundle initParams) {
        // The copy with "token" removed is used only for the log line; initInternal still reads
        // the token from the original bundle.
        Bundle loggedParams = new Bundle(initParams);
        loggedParams.remove("token");
        VIULogger.water(9, TAG, "API-> initSDK, params=" + BundleFormatter.format(loggedParams));
        initInternal(context, initParams.getString("appId"), initParams.getString("accessKey"), initParams.getString("bizId"), initParams.getString("sign"), initParams.getLong("timestamp"), initParams.getString("nonce"), initParams.getString("uuid"), initParams.getString("token"), initParams.getString("appUserId"),
                initParams.getBoolean("isPhone", true), initParams.getString("metaData", ""));
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized Object debug_get(String key) {
        return DebugCommands.get(key);
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized boolean debug_set(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
        return DebugCommands.set(key, arg1, arg2, arg3, arg4);
    }

    /**
     * Starts a new session in a fixed order. It tears down a session that was never released,
     * resets DataCenter and PlayConfig, fills app and device info, and then starts the network,
     * config, reporting and video subsystems. GameFlowManager.init runs near the end, and
     * CODE_INIT_START is posted last.
     */
    private void initInternal(Context context, String appId, String accessKey, String bizId, String sign, long timestamp, String nonce, String uid, String token, String userId, boolean isPhone, String metaData) {
        // Calling init twice without release first reports the waiting code. It then runs the full
        // teardown with area release, so the old session's state cannot leak into the new one.
        if (!this.released) {
            ReportDispatcher.getInstance().postReport(ReportCode.CODE_INIT_WAITING_LASTGAME_RELEASED, "instance is running, pls call release before init");
            destroyInternal(true, ReportCode.NONE);
        }
        this.released = false;
        LightPlayToolReceiver.register(context);
        this.backgroundTime = 0L;
        // DataCenter is reset before any app or device info is written, so values from setters
        // called before this init do not carry over unless they are set again afterwards.
        DataCenter.resetInstance();
        PlayConfig.getInstance().reset();
        CrashHandler.getInstance().install(context);
        VIULogger.init(DataCenter.getInstance().getDeviceInfo().logPath);
        DebugMode.init();
        AppContextHelper.getInstance().init(context);
        RtcConfig.loadRtcClass();
        DataCenter.getInstance().getAppInfo().init(context, appId, accessKey, bizId, sign, timestamp, nonce, uid, token, isPhone);
        DataCenter.getInstance().getAppInfo().setAppUserId(userId);
        DataCenter.getInstance().getSessionInfo().reset();
        DataCenter.getInstance().getDeviceInfo().init(context);
        DataCenter.getInstance().getDeviceInfo().setMetaData(metaData);
        DataCenter.getInstance().getStreamSettings().resetDefaults();
        DataCenter.getInstance().getStreamSettings().init();
        DataCenter.getInstance().getTimeStats().initTime = System.currentTimeMillis();
        DnsResolver.getInstance(context).prefetch();
        VibrationHelper.getInstance().init(context);
        PlayConfig.getInstance().setAccessKey(DataCenter.getInstance().getAppInfo().accessKey);
        PlayConfig.getInstance().setAppId(DataCenter.getInstance().getAppInfo().appId);
        ReportManager.getInstance().init();
        StreamFactory.init();
        NetworkReporter.start();
        CompatibilityManager.getInstance().load(DataCenter.getInstance().getAppInfo().accessKey);
        NetworkStatusHelper.getInstance().registerNetworkReceiver(DataCenter.getInstance().getAppInfo().appContext);
        NetworkManager.getInstance().init();
        // Hook called after the network manager is up and before the init timeout starts; its body
        // is empty here.
        onInitComplete();
        TimeoutHelper.startTimeout();
        TimelineLogger.reset();
        Log.d(TAG, "API-> init " + String.format("sdk init: appID:%s,accessKey:%s,bizId:%s,uuid:%s,appToken:%s,isPhone:%b,sign:%s,timestamp:%d,nonce:%s",
                appId, accessKey, bizId, uid, maskSecret(token), Boolean.valueOf(isPhone), sign, Long.valueOf(timestamp), nonce) + ",mac:" + DataCenter.getInstance().getDeviceInfo().mac + ",localIP:" +
                DataCenter.getInstance().getDeviceInfo().localIp + ",version:" + DataCenter.getInstance().getDeviceInfo().getFullVersion() + ",glRenderer:" + DataCenter.getInstance().getDeviceInfo().gpuInfo.renderer + ",savedFingerprint:" +
                DataCenter.getInstance().getDeviceInfo().gpuInfo.fingerprint + ",ClientSupportHevc:" + DataCenter.getInstance().getDeviceInfo().supportHevc);
        CloudConfigManager2.getInstance().init(context);
        MonitorManager.getInstance().init(context);
        QualityReportManager.getInstance().start();
        InitHelper.getInstance().start();
        StatsSampler.getInstance().start();
        FrameCaptureManager.getInstance().init();
        SessionTimeoutManager.getInstance().init();
        VideoBinding.getInstance().init(context);
        InnerManager.getInstance().init(context);
        // Flow state is set up only after every subsystem above has started, so flow handlers that
        // react to the state can use them.
        GameFlowManager.getInstance().init();
        ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_INIT_START);
    }

    /**
     * Posts the PREPARE flow event used by both prepare and the debug branch of startPlay.
     */
    public void postPrepareEvent() {
        EventBus2.getInstance().post(new FlowEvent(FlowEvent.Type.PREPARE));
    }

    public void onInitComplete() {
    }

    /**
     * Checks the flow state and the parameters, stores the game id, caps the quality level and
     * posts PREPARE. Each rejected check posts a report code and returns without posting the
     * event. The one exception is a failed launch-param list check, which returns with no report
     * from this method.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void prepare(String gameId) {
        // Debug mode skips the checks and reports the game as prepared at once.
        if (DebugMode.isEnabled()) {
            // The debug branch stores the id for startPlay, clears the app token and sets session
            // seq to 1. It fires the prepared callbacks right away, without checking any flow
            // state.
            DebugMode.gameId = gameId;
            setAppToken("");
            DataCenter.getInstance().getSessionInfo().setSessionSeq(1L);
            AppListenerHelper.getInstance().dispatchOnPlayPrepared();
            return;
        }
        // prepare is accepted only in the init state; any other state, including one reached by a
        // previous prepare, reports an auth failure.
        if (!GameFlowManager.getInstance().isInState(GameFlowState.init)) {
            VIULogger.water(6, TAG,
                    "API-> prepare fail, sdk not initialized, you can also continue but some mistake would occor,status:"
                    + GameFlowManager.getInstance().getState());
            ReportDispatcher.getInstance().postReport(ReportCode.CODE_INIT_AUTH_FAILED, "must call init() before call prepare()!!");
            return;
        }
        if (GameFlowManager.getInstance().isInState(GameFlowState.releasing)) {
            ReportDispatcher.getInstance().postReport(ReportCode.CODE_INIT_AUTH_FAILED, "must call init() before call prepare()!! and last game is releasing!!");
            return;
        }
        VIULogger.water(9, TAG, "API-> prepare,gameID:" + gameId);
        // A negative result from ParamChecker.parseGameId marks an id it could not use and posts
        // the invalid-game-id code.
        int parsedGameId = ParamChecker.parseGameId(gameId);
        if (parsedGameId < 0) {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_REQ_GAME_ID_INVAID);
            return;
        }
        // An area type below 0, for example one passed to setAreaType, stops prepare with its own
        // code.
        if (DataCenter.getInstance().getSessionInfo().areaType < 0) {
            ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_PARAMS_AREATYPE_INVALID);
            return;
        }
        if (!ParamChecker.validateList(DataCenter.getInstance().getAppInfo().launchParams)) {
            return;
        }
        DataCenter.getInstance().getSessionInfo().setGameId(parsedGameId);
        PlayQualityLevel displayLevel;
        // TV devices start from P4K rather than the display's level. The decoder limit below still
        // applies to them.
        if ("android-tv".equals(DataCenter.getInstance().getAppInfo().getDeviceType())) {
            displayLevel = PlayQualityLevel.P4K;
        } else {
            displayLevel = TimeUtils.getDisplayQualityLevel();
        }
        PlayQualityLevel settingLevel = DataCenter.getInstance().getStreamSettings().qualityLevel;
        PlayQualityLevel videoCapabilitiesLevel = TimeUtils.getDecoderQualityLevel();
        VIULogger.water(8, TAG, "displayLevel=" + displayLevel + ", VideoCapabilitiesLevel=" + videoCapabilitiesLevel + ", settingLevel=" + settingLevel);
        // Keeps the lowest ordinal among display, decoder and current setting. With display
        // ordinal 3, decoder 2 and setting 4, display becomes 2, and since 2 <= 4 the level stored
        // is the one with ordinal 2.
        if (displayLevel.ordinal() > videoCapabilitiesLevel.ordinal()) {
            displayLevel = videoCapabilitiesLevel;
        }
        DataCenter.getInstance().getStreamSettings().setQualityLevel(displayLevel.ordinal() <= settingLevel.ordinal() ? displayLevel : settingLevel);
        postPrepareEvent();
    }

    /**
     * externalParam is always stored as the launch parameters, including null and empty values,
     * before the normal prepare runs.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void prepare(String gameId, String externalParam) {
        VIULogger.water(9, TAG, "API-> prepare," + String.format("gameId:%s,externalParam:%s", gameId, externalParam));
        DataCenter.getInstance().getAppInfo().setBeLaunchParams(externalParam);
        prepare(gameId);
    }

    /**
     * be_param and ls_param may be of any type and are turned into text with String.valueOf. A
     * kick_user_id that is not an integer is silently ignored. queue_level and rset_id are written
     * only when their keys are present, so earlier values survive otherwise. A null bundle passes
     * null for both params.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void prepareForParams(String gameId, Bundle extraParams) {
        VIULogger.water(9, TAG, "API-> prepareForParams, extraParams=" + BundleFormatter.format(extraParams));
        String beParams = null;
        String lsParams;
        if (extraParams != null) {
            beParams = extraParams.get("be_param") == null ? null : String.valueOf(extraParams.get("be_param"));
            lsParams = extraParams.get("ls_param") == null ? null : String.valueOf(extraParams.get("ls_param"));
            String kickUserId = extraParams.getString("kick_user_id");
            if (kickUserId != null) {
                try {
                    DataCenter.getInstance().getAppInfo().setKickedUuid(Integer.parseInt(kickUserId));
                } catch (Exception e) {
                }
            }
            DataCenter.getInstance().getDeviceInfo().setDevIdentity(extraParams.getString("dev_identity", ""));
            if (extraParams.containsKey("queue_level")) {
                DataCenter.getInstance().getAppInfo().setQueueLevel(extraParams.getInt("queue_level", 0));
            }
            if (extraParams.containsKey("rset_id")) {
                DataCenter.getInstance().getAppInfo().setRSetId(extraParams.getInt("rset_id", 0));
            }
        } else {
            lsParams = null;
        }
        prepareForParams(gameId, beParams, lsParams);
    }

    /**
     * Empty or null params do not overwrite values stored earlier, so a prior setting survives a
     * call that passes nothing.
     */
    @Override // com.draletro.core.api.ILightPlay
    public synchronized void prepareForParams(String gameId, String beParams, String lsParams) {
        VIULogger.water(9, TAG, "API-> prepare," + String.format("gameId:%s,bEParams:%s,lsParams:%s", gameId, beParams, lsParams));
        if (!TextUtils.isEmpty(beParams)) {
            DataCenter.getInstance().getAppInfo().setBeLaunchParams(beParams);
        }
        if (!TextUtils.isEmpty(lsParams)) {
            DataCenter.getInstance().getAppInfo().setLsLaunchParams(lsParams);
        }
        prepare(gameId);
    }

    /**
     * Empty or null arrays become null, which the string form treats as nothing to store. The
     * bytes are decoded with the platform default charset.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void prepareForParams(String gameId, byte[] beParams, byte[] lsParams) {
        prepareForParams(gameId, beParams != null && beParams.length > 0 ? new String(beParams) : null,
                lsParams != null && lsParams.length > 0 ? new String(lsParams) : null);
    }

    /**
     * Also records that the caller chose an orientation explicitly, so other code can tell an
     * explicit choice from the default.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void setOrientation(PlayOrientation orientation) {
        VIULogger.water(9, TAG, "API-> setOrientation:" + orientation);
        DataCenter.getInstance().getStreamSettings().setOrientation(orientation);
        DataCenter.getInstance().getStreamSettings().setHasCalledSetOrientation(true);
    }

    @Override // com.draletro.core.api.ILightPlay
    public boolean isFullLandScape() {
        return DataCenter.getInstance().getAppInfo().fullLandScape;
    }

    @Override // com.draletro.core.api.ILightPlay
    public boolean isMouseRelativeMode() {
        return DataCenter.getInstance().getAppInfo().relativeMode;
    }

    @Override // com.draletro.core.api.ILightPlay
    public String getUuId() {
        return DataCenter.getInstance().getAppInfo().uuid;
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized String getQrcodeAddress() {
        return null;
    }

    @Override // com.draletro.core.api.ILightPlay
    public synchronized String getChargeId() {
        return DataCenter.getInstance().getSessionInfo().chargeId;
    }

    @Override // com.draletro.core.api.ILightPlay
    public void captureFrame(OnFrameCaptureCallback onFrameCapture) {
        FrameCaptureManager.getInstance().capture(onFrameCapture);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnStreamParamsListener(OnPlayStreamParamsListener onStreamParamsListener) {
        AppListenerHelper.getInstance().addPlayStreamParamsListener(onStreamParamsListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnStreamDataListener(OnPlayStreamDataListener onPlayStreamDataListener) {
        VIULogger.water(9, TAG, "API-> setOnStreamDataListener");
        AppListenerHelper.getInstance().setStreamDataListener(onPlayStreamDataListener);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnStatsReportListener(OnStatsReportListener onStatsReportListener) {
        AppListenerHelper.getInstance().addStatsReportListener(onStatsReportListener);
    }


    /**
     * Same cap as in prepare, applied when the level changes after init: the stored level becomes
     * the lowest ordinal among display (or P4K on TV), decoder and the requested setting.
     */
    private void adjustQualityLevel() {
        PlayQualityLevel displayLevel;
        if ("android-tv".equals(DataCenter.getInstance().getAppInfo().getDeviceType())) {
            displayLevel = PlayQualityLevel.P4K;
        } else {
            displayLevel = TimeUtils.getDisplayQualityLevel();
        }
        PlayQualityLevel settingLevel = DataCenter.getInstance().getStreamSettings().qualityLevel;
        PlayQualityLevel VideoCapabilitiesLevel = TimeUtils.getDecoderQualityLevel();
        VIULogger.water(8, TAG, "displayLevel=" + displayLevel + ", VideoCapabilitiesLevel=" + VideoCapabilitiesLevel + ", settingLevel=" + settingLevel);
        if (displayLevel.ordinal() > VideoCapabilitiesLevel.ordinal()) {
            displayLevel = VideoCapabilitiesLevel;
        }
        if (displayLevel.ordinal() <= settingLevel.ordinal()) {
            settingLevel = displayLevel;
        }
        DataCenter.getInstance().getStreamSettings().setQualityLevel(settingLevel);
    }

    /**
     * Matches by MIME string against every VideoCodecType and returns the first match, or null
     * when none has the same MIME type.
     */
    private VideoCodecType toCodecType(VideoCodecMimeType codecMimeType) {
        VideoCodecType[] typeArray = VideoCodecType.values();
        for (int i = 0; i < typeArray.length; i++) {
            if (typeArray[i].mimeType().equals(codecMimeType.mimeType())) {
                return typeArray[i];
            }
        }
        return null;
    }

    /**
     * Matches by numeric code. A null status, or a code no VideoCodecStatus has, gives null.
     */
    private VideoCodecStatus toCodecStatus(VideoCodecDecodeStatus status) {
        if (status == null) {
            return null;
        }
        VideoCodecStatus[] statusArray = VideoCodecStatus.values();
        for (int i = 0; i < statusArray.length; i++) {
            if (statusArray[i].getNumber() == status.getNumber()) {
                return statusArray[i];
            }
        }
        return null;
    }

    /**
     * Forwards the decoder setup to the app's stream-data listener, if one is set, with the MIME
     * type converted to the SDK's codec enum.
     */
    @Override // io.welvilio.VRtcContext.OnVideoCodecCallBack
    public void decodeInit(int width, int height, VideoCodecMimeType codecMimeType) {
        OnPlayStreamDataListener dataListener = AppListenerHelper.getInstance().getStreamDataListener();
        if (dataListener != null) {
            dataListener.decodeInit(width, height, toCodecType(codecMimeType));
        }
    }

    /**
     * Passes each frame to the app's stream-data listener and turns its status into
     * VideoCodecStatus. With no listener, or a status that cannot be matched, the result is null.
     */
    @Override // io.welvilio.VRtcContext.OnVideoCodecCallBack
    public VideoCodecStatus decodeFrame(ByteBuffer buffer, int length, int type, int timestamp) {
        VideoCodecStatus decodeStatus;
        OnPlayStreamDataListener dataListener = AppListenerHelper.getInstance().getStreamDataListener();
        if (dataListener != null) {
            decodeStatus = toCodecStatus(dataListener.decodeFrame(buffer, length, type, timestamp));
        } else {
            decodeStatus = null;
        }
        return decodeStatus;
    }

    /**
     * release uses these two checks to ignore calls when there is no session or one is already
     * being torn down.
     */
    public boolean isNoneState() {
        return GameFlowManager.getInstance().isInState(GameFlowState.none);
    }

    public boolean isReleasing() {
        return GameFlowManager.getInstance().isInState(GameFlowState.releasing);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void setOnPermissionCallback(OnPermissionListener response) {
        AppListenerHelper.getInstance().addPermissionListener(response);
    }

    /**
     * Always asks for the cursor to be shown, whatever openMode is; showCursor sends the control
     * message only while playing.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void openGamePadMouseMode(boolean openMode) {
        DataCenter.getInstance().getAppInfo().setOpenGamePadMouseMode(openMode);
        showCursor(true);
    }

    /**
     * Sets both the stored flag and the VRtcContext switch to true; nothing here sets them back to
     * false.
     */
    @Override // com.draletro.core.api.ILightPlay
    public void disableDecodeFlow() {
        DataCenter.getInstance().getAppInfo().setDisableDecodeFlow(true);
        VRtcContext.setDisableDecode(true);
    }

    @Override // com.draletro.core.api.ILightPlay
    public void interceptFirstCmdAndConsume(boolean isIntercept) {
        DataCenter.getInstance().getAppInfo().setInterceptCmdAndConsume(isIntercept);
    }

    // Keeps tokens out of the logs while still showing whether one was given.
    private static String maskSecret(String secret) {
        // A null token logs as "null" and an empty one as an empty string. Any other value logs as
        // "***", so a log shows whether a token was given without its content.
        return TextUtils.isEmpty(secret) ? String.valueOf(secret) : "***";
    }

    // Rethrows any throwable unchecked, so checked exceptions leave methods that do not declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // unchanged. Callers write throw sneakyThrow(th) so the compiler sees that the method ends
        // there.
        throw (T) thrown;
    }

}
