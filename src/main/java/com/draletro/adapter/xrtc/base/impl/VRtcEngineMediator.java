/*
 * Receives the RTC engine's events, log lines and exceptions through the three VRtcContext
 * callbacks. It turns them into quality report counters, DataCenter stream stats, monitor values,
 * app listener callbacks and video events. registerCallbacks installs this instance in VRtcContext
 * and unregisterCallbacks clears all three; between those calls, report, write and onException run
 * on whatever thread the engine calls them from. The remaining setters pass context, surface,
 * render mode, dump, option and foreground settings straight to VRtcContext.
 */
package com.draletro.adapter.xrtc.base.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belsaren.tools.AppExecutors2;
import com.draletro.adapter.contract.StreamView2;
import com.draletro.adapter.xrtc.base.event.VideoEventDispatcher;
import com.draletro.adapter.xrtc.base.stat.StatCollector;
import com.draletro.core.common.log.VIULogger;
import com.draletro.adapter.xrtc.base.util.CodecInfoFormatter;
import com.draletro.core.api.ApiClient;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.datareport.qualityReport.QualityReportManager;
import com.draletro.core.exception.CrashHandler;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.VideoBinding;
import com.telderex.micro.log.BundleFormatter;

import io.welvilio.VRtcContext;

import org.json.JSONObject;

/**
 * <p>VRTCEngineMediator</p>
 * I-RTC的事件适配处理介质
 */
public class VRtcEngineMediator implements VRtcContext.EventReporter, VRtcContext.LoggerWriter, VRtcContext.ThrowableEvent {

    /**
     * Optional; when null, rendered-frame events still update the report and listeners but skip
     * the collector.
     */
    private StatCollector statCollector;

    /**
     * Set after the first decoder-block report and never cleared here, so each mediator posts that
     * report at most once.
     */
    private boolean decoderBlockReported;

    /**
     * 渲染上屏后
     *
     * @param frameIndex frame index
     * @param renderMs   render time
     */
    private void reportRenderedFrame(final int frameIndex, final long renderMs) {
        // 累计渲染成功次数
        QualityReportManager.getInstance().getReport().countRenderedFrame(0);
        // The listener callback runs on the disk IO executor, off the engine's calling thread,
        // while the counter update above happens synchronously.
        AppExecutors2.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                AppListenerHelper.getInstance().dispatchOnFrameRendered(frameIndex, renderMs);
            }
        });
    }

    private void logDecoderInfo(JSONObject data) {
        // Missing fields default to empty strings before formatting.
        String codecName = data.optString("codecName", "");
        String mimeType = data.optString("mimeType", "");
        VIULogger.w("VRTCEngineMediator", "DecoderInfo: " + CodecInfoFormatter.format(codecName,mimeType));
        LightPlayView playView = VideoBinding.getInstance().getView();
        if(playView!=null) {
            SurfaceView surfaceView = playView.getStreamView();
            if (surfaceView instanceof StreamView2) {
                StreamView2 view2 = (StreamView2) surfaceView;
                // Width and height come from the codec event and default to 0 when absent. They
                // reach the view only if it is a StreamView2 and video size sync is on.
                if (ApiClient.isVideoSizeSyncEnabled()) {
                    int width = data.optInt("width");
                    int height = data.optInt("height");
                    view2.updateWHVideoSize(width, height);
                }
            }
        }
    }

    public void registerCallbacks() {
        VRtcContext.setEventReporter(this);
        VRtcContext.setLoggerWriter(this);
        VRtcContext.setThrowableEvent(this);
    }

    public void unregisterCallbacks() {
        VRtcContext.setEventReporter(null);
        VRtcContext.setLoggerWriter(null);
        VRtcContext.setThrowableEvent(null);
    }

    public void attachContext(Context context) {
        VRtcContext.setContext(context);
    }

    public void attachSurface(SurfaceHolder surface) {
        VRtcContext.setTargetSurface(surface);
    }

    public void setDumpEnabled(boolean enabled) {
        VRtcContext.setDumpVideo(enabled);
    }

    public void setRenderMode(boolean renderOnView) {
        // true selects render type 1 and false selects type 2.
        VRtcContext.setRenderType(renderOnView ? 1 : 2);
    }

    /**
     * Hands the engine option string from the runtime settings to the engine.
     */
    public void applyOption(String option) {
        VRtcContext.setEngineOption(option);
    }

    public void updateForeground(boolean foreground) {
        VRtcContext.setForeground(foreground);
    }

    /**
     *
     * @param statCollector 统计
     */
    public void setStatCollector(StatCollector statCollector) {
        this.statCollector = statCollector;
    }

    @Override
    public void onException(Throwable e) {
        VIULogger.e("VRTCEngineMediator", "RTC onException: " + VIULogger.toPrintText(e));
        // The engine's throwable is handed to the crash handler as if it were uncaught on the main
        // thread.
        CrashHandler.getInstance().uncaughtException(Looper.getMainLooper().getThread(), e);
    }

    @Override
    public void report(VRtcContext.VRTCEngineEvent event, Object target) {
        switch (event) {
            case EVENT_RECEIVE_FRAME:
                // The frame event carries either a JSONObject with size, actualWidth and
                // actualHeight, which also updates the stored video size, or the frame size alone
                // as a boxed integer.
                if (target instanceof JSONObject) {
                    JSONObject frameInfo = (JSONObject) target;
                    int frameSize = (int) frameInfo.opt("size");
                    QualityReportManager.getInstance().getReport().countReceivedFrame(0, frameSize);
                    DataCenter.getInstance().getStreamStats().videoWidth = (Integer) frameInfo.opt("actualWidth");
                    DataCenter.getInstance().getStreamStats().videoHeight = (Integer) frameInfo.opt("actualHeight");
                } else {
                    int frameSize = (int) target;
                    QualityReportManager.getInstance().getReport().countReceivedFrame(0, frameSize);
                }
                // Per-frame logging happens only when the frameLogEnabled setting is on, unlike
                // the first-frame events below, which always log.
                if (DataCenter.getInstance().getSettings().frameLogEnabled) {
                    VIULogger.d("VRTCEngineMediator", "event=" + event.description());
                }
                break;
            case EVENT_RECEIVE_FIRST_FRAME:
                VIULogger.d("VRTCEngineMediator", "event=" + event.description());
                // Codes 1 and 2 map to first frame received and first frame rendered in
                // VideoEventDispatcher.
                VideoEventDispatcher.getInstance().dispatch(1, null, null);
                break;
            case EVENT_RENDER_FIRST_FRAME:
                VIULogger.d("VRTCEngineMediator", "event=" + event.description());
                VideoEventDispatcher.getInstance().dispatch(2, null, null);
                break;
            case EVENT_RECEIVE_VIDEO_OP_DELAY: {
                // The target is a boxed long delay; it is narrowed to int only for the status
                // callback with code 4001.
                QualityReportManager.getInstance().getReport().setOperationDelay((long) target);
                MonitorManager.getInstance().getMonitor().setOperationDelay((long) target);
                AppListenerHelper.getInstance().dispatchOnPlayStatus(4001, (int) ((long) target), 0, 0, "操控延迟");
                break;
            }
            case EVENT_RENDER_D_FRAME: {
                // The target is a Bundle carrying frameIndex and renderMs.
                Bundle bundle = (Bundle) target;
                int frameIndex = bundle.getInt("frameIndex");
                long renderMs = bundle.getLong("renderMs");
                reportRenderedFrame(frameIndex, renderMs);
                if (statCollector != null) {
                    statCollector.onFrameRendered();
                }
                break;
            }
            case EVENT_CODEC_CREATE:
                logDecoderInfo((JSONObject) target);
                break;
            case EVENT_DECODER_BLOCK:
                if (!decoderBlockReported) {
                    ReportDispatcher.getInstance().postReport(ReportCode.CODE_PLAYER_CODEC_BLOCK, "WebRTC Codec may be blocked!!!" + BundleFormatter.format((Bundle) target));
                    decoderBlockReported = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void write(String tag, int level, String content) {
        // Levels above 4 go to the warning log and the rest go to debug; for example, level 5 logs
        // as a warning and level 4 as debug.
        if (level > 4) {
            VIULogger.w(tag, content);
        } else {
            VIULogger.d(tag, content);
        }
    }
}
