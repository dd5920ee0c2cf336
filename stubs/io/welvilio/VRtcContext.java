/* Stand-in for the native router engine's Java API (libxrtc_router is not available here). */
package io.welvilio;

import android.content.Context;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * Global engine settings and the hooks the engine reports through: events, logs and exceptions
 * are handed to the registered callbacks.
 */
public class VRtcContext {
    private static EventReporter eventReporter;
    private static LoggerWriter loggerWriter;
    private static ThrowableEvent throwableEvent;
    private static OnVideoCodecCallBack videoDecodeListener;
    private static Context context;
    private static SurfaceHolder targetSurface;
    private static boolean dumpVideo;
    private static String engineOption;
    private static int renderType;
    private static boolean foreground = true;
    private static boolean disableDecode;
    private static float brightnessRatio = 1f;
    private static float contrastRatio = 1f;
    private static float saturationRatio = 1f;

    public enum VRTCEngineEvent {
        EVENT_RECEIVE_FRAME("receive frame"),
        EVENT_RECEIVE_FIRST_FRAME("receive first frame"),
        EVENT_RENDER_FIRST_FRAME("render first frame"),
        EVENT_RECEIVE_VIDEO_OP_DELAY("receive video op delay"),
        EVENT_RENDER_D_FRAME("render frame"),
        EVENT_CODEC_CREATE("codec create"),
        EVENT_DECODER_BLOCK("decoder block");

        private final String description;

        VRTCEngineEvent(String description) {
            this.description = description;
        }

        public String description() {
            return description;
        }
    }

    public interface EventReporter {
        void report(VRTCEngineEvent event, Object target);
    }

    public interface LoggerWriter {
        void write(String tag, int level, String content);
    }

    public interface ThrowableEvent {
        void onException(Throwable e);
    }

    public interface OnVideoCodecCallBack {
        void decodeInit(int width, int height, VideoCodecMimeType codecMimeType);

        VideoCodecStatus decodeFrame(ByteBuffer buffer, int length, int type, int timestamp);
    }

    public static void setEventReporter(EventReporter reporter) {
        eventReporter = reporter;
    }

    public static void setLoggerWriter(LoggerWriter writer) {
        loggerWriter = writer;
    }

    public static void setThrowableEvent(ThrowableEvent event) {
        throwableEvent = event;
    }

    public static void setVideoDecodeListener(OnVideoCodecCallBack listener) {
        videoDecodeListener = listener;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setTargetSurface(SurfaceHolder holder) {
        targetSurface = holder;
    }

    public static void setEngineOption(String option) {
        engineOption = option;
    }

    public static void setDumpVideo(boolean dump) {
        dumpVideo = dump;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static void setDisableDecode(boolean disable) {
        disableDecode = disable;
    }

    public static boolean isDisableDecode() {
        return disableDecode;
    }

    public static void setBrightnessRatio(float ratio) {
        brightnessRatio = ratio;
    }

    public static void setContrastRatio(float ratio) {
        contrastRatio = ratio;
    }

    public static void setSaturationRatio(float ratio) {
        saturationRatio = ratio;
    }

    public static void clear() {
        videoDecodeListener = null;
        targetSurface = null;
        disableDecode = false;
        brightnessRatio = 1f;
        contrastRatio = 1f;
        saturationRatio = 1f;
    }

    public static void eventReport(VRTCEngineEvent event, Object target) {
        EventReporter reporter = eventReporter;
        if (reporter != null) {
            reporter.report(event, target);
        }
    }


    public static void onException(Throwable e) {
        ThrowableEvent event = throwableEvent;
        if (event != null) {
            event.onException(e);
        }
    }
}
