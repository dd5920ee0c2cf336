/*
 * Hosts a remote stream on screen. inflate builds a child FrameLayout that holds three things: the
 * stream surface from StreamFactory, a debug text overlay, and a RelativeLayout handed to
 * InputDispatcher for floating controls. Later methods find these views again by their string
 * tags, so inflate has to run before setupEventHandler, updateFullScreenMode or any aspect-ratio
 * change. setupEventHandler routes the surface's touch and generic motion events to the
 * LPEventHandler and to a TouchDispatcher that enableTouch switches on or off. Landscape and
 * full-screen state live in the shared DataCenter, and changes are reported to whatever
 * OnChannelListener is stored in AppListenerHelper.
 */
package com.draletro.play.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.adapter.contract.StreamView2;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.common.timeout.TimeoutType;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.core.input.InputDispatcherFactory;
import com.draletro.core.input.TouchDispatcher;
import com.draletro.core.utils.TimeUtils;
import com.draletro.play.binding.input.InputDispatcher;
import com.draletro.play.binding.monitor.FrameStats;
import com.draletro.play.binding.monitor.MonitorManager;
import com.draletro.play.binding.video.LPEventHandler;
import com.draletro.play.binding.video.VideoBinding;

public class LightPlayView extends FrameLayout {
    private static final String TAG = "LightPlayView";

    /**
     * Kept so that a showInfo call made before inflate still sets the overlay's starting
     * visibility when inflate creates it.
     */
    private boolean isShowInfo = false;
    /**
     * Width/height ratio of this view, used as the aspect ratio when not in full landscape; set by
     * inflate and repaired in changeStreamViewDesiredAspectRatio when it is not positive.
     */
    private double portraitDes;

    private Activity mAppActivity;
    private LPEventHandler mLPEventHandler;
    /**
     * Created in setupEventHandler and null until then, which enableTouch tolerates.
     */
    private TouchDispatcher mTouchDispatcher;
    public LightPlayView(Context context) {
        this(context, null);
    }

    public LightPlayView(Context context,
                         AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LightPlayView(Context context,
                         AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling this again first removes the earlier container, so views are replaced rather than
     * stacked; each call also calls initDebugInfoTimer again.
     */
    public void inflate() {
        LayoutParams containerParams;
        LayoutParams textViewParams;
        LayoutParams floatParams;
        FrameLayout container = new FrameLayout(getContext());
        container.setTag("container");
        containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.CENTER;

        // The factory's result is used both as a StreamView2 and as a View, and getStreamView
        // later casts the tagged view to SurfaceView, so the factory must return one.
        StreamView2 streamView2 = StreamFactory.createStreamView(getContext());
        ((View)streamView2).setTag("streamView");

        streamView2.init();
        container.addView((View) streamView2, containerParams);

        TextView textView = new TextView(getContext());
        textView.setTag("streamInfoText");
        textView.setTextSize(8);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.argb(0x55, 0, 0, 0));

        textViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER_VERTICAL;
        // LayoutParams margins are in pixels, so this offset is 144 px at every screen density.
        textViewParams.leftMargin = 144;
        textView.setVisibility(isShowInfo ? View.VISIBLE : View.GONE);
        container.addView(textView, textViewParams);

        RelativeLayout  rootFloatView = new RelativeLayout(getContext());
        floatParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootFloatView.setTag("float");

        // The float layer is added last, so the FrameLayout draws it above the stream and the text
        // overlay.
        InputDispatcher.getInstance().attachFloatView(getContext(), rootFloatView);
        container.addView(rootFloatView, floatParams);

        // Removing the old container leaves exactly one view per tag, so findViewWithTag cannot
        // return views from an earlier inflate.
        View childContainer = getContainerView();
        if (childContainer != null) {
            removeView(childContainer);
        }
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initDebugInfoTimer();
        double width = getWidth();
        double height = getHeight();
        // Taken from the current size. Before the first layout this is 0/0, which gives NaN, and
        // the ratio is then taken from the laid-out size when the aspect ratio first changes.
        portraitDes = width / height;
    }

    private View getContainerView() {
        return findViewWithTag("container");
    }


    /**
     * Requires inflate first; before that getStreamView returns null and the listener calls below
     * would throw. The handler and the surface receive the same TouchDispatcher instance, the one
     * that enableTouch later toggles.
     */
    public void setupEventHandler(LPEventHandler eventHandler) {
        this.mLPEventHandler = eventHandler;

        mTouchDispatcher = InputDispatcherFactory.create(getContext());
        mLPEventHandler.setTouchDispatcher(mTouchDispatcher);
        View streamView = getStreamView();
        streamView.setOnGenericMotionListener(mLPEventHandler);
        streamView.setOnTouchListener(mLPEventHandler);
        ((StreamView2) streamView).setInputCallbacks(mLPEventHandler);
        ((StreamView2) streamView).setTouchEventDispatcher(mTouchDispatcher);
    }

    public void setAppActivity(Activity activity) {
        this.mAppActivity = activity;
    }

    /**
     * Does nothing before setupEventHandler has created the dispatcher.
     */
    public void enableTouch(boolean enable) {
        if (mTouchDispatcher != null) {
            mTouchDispatcher.setEnabled(enable);
        }
    }

    /**
     * Returns null before inflate.
     */
    public SurfaceView getStreamView() {
        return (SurfaceView) findViewWithTag("streamView");
    }


    public void showInfo(boolean showInfo) {
        isShowInfo = showInfo;
        TextView textView = findViewWithTag("streamInfoText");
        if (textView != null) {
            textView.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads the overlay's actual visibility rather than isShowInfo, so it returns false before
     * inflate even if showInfo(true) was called.
     */
    public boolean isInfoShow() {
        TextView textView = findViewWithTag("streamInfoText");
        if (textView != null) {
            return textView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Acts only on a change. The new value is stored in DataCenter, the aspect ratio is recomputed
     * only when stream stats report full screen, and the channel listener is told if one is set.
     * For example, calling fullLandScape(true) twice switches and notifies on the first call,
     * while the second only logs.
     */
    public void fullLandScape(boolean full) {
        boolean lastFullLandScape = DataCenter.getInstance().getAppInfo().fullLandScape;
        if (full) {
            if (!lastFullLandScape) {
                DataCenter.getInstance().getAppInfo().setFullLandScape(full);
                if (DataCenter.getInstance().getStreamStats().fullScreen) {
                    changeStreamViewDesiredAspectRatio(full);
                }
                // Returning here skips only the notification; the stored flag and the aspect ratio
                // are already updated.
                if (AppListenerHelper.getInstance().getChannelListener() == null)
                    return;
                AppListenerHelper.getInstance().getChannelListener().notifyLayoutChanged(full);
            } else {
                VIULogger.water(Log.INFO, TAG, "current is landScape , so return");
            }
        } else {
            if (lastFullLandScape) {
                DataCenter.getInstance().getAppInfo().setFullLandScape(full);
                if (DataCenter.getInstance().getStreamStats().fullScreen) {
                    changeStreamViewDesiredAspectRatio(full);
                }
                if (AppListenerHelper.getInstance().getChannelListener() == null)
                    return;
                AppListenerHelper.getInstance().getChannelListener().notifyLayoutChanged(full);
            } else {
                VIULogger.water(Log.INFO, TAG, "current is Vertical  , so return");
            }
        }
    }

    /**
     * Full mode uses screen height/width. For example, 1080x2400 gives 2400/1080 ≈ 2.22. Otherwise
     * it restores the ratio captured by inflate, or by the first call here if inflate ran before layout.
     */
    private void changeStreamViewDesiredAspectRatio(boolean full) {
        StreamView2 streamView2 = (StreamView2)getStreamView();
        double result = 0;
        // The comparison is negated so that NaN from a 0/0 division also qualifies, since NaN > 0
        // is false; a ratio taken here is kept for later calls.
        if (!(portraitDes > 0) && getHeight() > 0) {
            portraitDes = (double) getWidth() / getHeight();
        }
        if (full) {
            // Uses display metrics from TimeUtils, not this view's size, so the ratio follows the
            // whole screen.
            DisplayMetrics displayMetrics = TimeUtils.getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            int w = displayMetrics.widthPixels;
            result = (double)height/w;
        } else {
            result = portraitDes;
        }
        streamView2.setDesiredAspectRatio(result);
    }

    /**
     * The listener is stored in the AppListenerHelper singleton, not in this view, so the last one
     * set by any caller is the one that fullLandScape and updateFullScreenMode notify.
     */
    public void setOnChannelListener(OnChannelListener onChannelListener) {

        AppListenerHelper.getInstance().setChannelListener(onChannelListener);
    }

    /**
     * Ticks at TimeoutType.DEBUG_INFO_INTERVAL. Each tick does work only while the overlay is
     * visible, so a hidden overlay costs just the view lookup.
     */
    private void initDebugInfoTimer() {
        TimeoutManager.getInstance().startTimer(TimeoutType.DEBUG_INFO, TimeoutType.DEBUG_INFO_INTERVAL, -1, new TimeoutCallback() {
            @Override
            public void onTick(String type, long leftStep) {
                // Looked up on every tick, so after a re-inflate the text view of the current
                // container is used.
                TextView view = findViewWithTag("streamInfoText");
                if (view.getVisibility() == View.VISIBLE) {

                    FrameStats frameStats = MonitorManager.getInstance().getStatsMonitor().getFrameStats();

                    // Each line is appended to the previous string, so the order of these
                    // statements is the order of lines in the overlay.
                    String set_resolution = "设置分辨率:" + DataCenter.getInstance().getStreamStats().configWidth + "x" + DataCenter.getInstance().getStreamStats().configHeight;
                    String res = set_resolution + "\n实时分辨率:" + DataCenter.getInstance().getStreamStats().realWidth + "x" + DataCenter.getInstance().getStreamStats().realHeight;
                    String packetLoss = res + "\n收包丢包率:" + (DataCenter.getInstance().getStreamStats().packetLossRate / 100) + "%";
                    String bitrate = packetLoss + "\n收包码率:" + DataCenter.getInstance().getStreamStats().bitrate + "kbps";
                    String receiveFps = bitrate + "\n收帧帧率:" + DataCenter.getInstance().getStreamStats().receiveFps;
                    String renderFps = receiveFps + "\n渲染帧率:" + DataCenter.getInstance().getStreamStats().renderFps;
                    String audioLoss = renderFps + "\n音频丢包率:" + (DataCenter.getInstance().getStreamStats().audioLossRate / 100) + "%";
                    String audioBitrate = audioLoss + "\n音频码率:" + DataCenter.getInstance().getStreamStats().audioBitrate + "kbps";

                    String encodeType = audioBitrate + "\n\n编码方式:" + (DataCenter.getInstance().getConnectionInfo().h265 ? "H265" : "H264");

                    String ip = encodeType + "\nIP:" + DataCenter.getInstance().getConnectionInfo().getIp() + ":" + DataCenter.getInstance().getConnectionInfo().getPort();
                    String uuid = ip + "\nuuID:" + DataCenter.getInstance().getAppInfo().uuid;
                    String flowId = uuid + "\nflowId:" + DataCenter.getInstance().getConnectionInfo().getFlowId();
                    String vmid = flowId + "\nvmid:" + DataCenter.getInstance().getConnectionInfo().vmid + " ugid:" + DataCenter.getInstance().getConnectionInfo().getUgid();

                    String sdkVersion = vmid + "\nSDK版本号:" + DataCenter.getInstance().getSdkInfo().sdkVersion;
                    String lsVersion = sdkVersion + "\nLS版本号:" + DataCenter.getInstance().getSdkInfo().lsVersion;
                    String realSize = lsVersion + "\n实时分辨率:" + DataCenter.getInstance().getStreamStats().realWidth + " x " + DataCenter.getInstance().getStreamStats().realHeight;
                    String protocol = realSize + "\n协议栈:" + RtcConfig.getProtocolLabel() + " " + RtcConfig.getDecoderType();
                    String infoText = protocol + "\n操控延迟:" + frameStats.controlLatency + "ms";
                    // Extra debug text is appended directly after the latency line; no newline is
                    // added here.
                    if (DataCenter.getInstance().getDebugConfig().extraInfoEnabled) {
                        infoText = infoText + DataCenter.getInstance().getDebugConfig().getExtraInfo();
                    }
                    view.setText(infoText);
                }
            }
        });
    }

    /**
     * Returns quietly before inflate. The container's current size, which is 0x0 until laid out,
     * is passed along with the DataCenter full-screen flag, and the listener, if set, then
     * receives the same flag.
     */
    public void updateFullScreenMode() {
        StreamView2 streamEntity = (StreamView2) getStreamView();
        if (streamEntity == null) {
            return;
        }
        View containerView = getContainerView();
        streamEntity.updateScaleType(DataCenter.getInstance().getStreamStats().fullScreen, containerView.getWidth(), containerView.getHeight());
        if (AppListenerHelper.getInstance().getChannelListener() != null)
            AppListenerHelper.getInstance().getChannelListener().onFullScreen(DataCenter.getInstance().getStreamStats().fullScreen);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only on API 26 and newer, and only when app info asks for it, is the video marked for
        // refresh. hasWindowFocus is not checked, so both gaining and losing focus trigger it.
        if (Build.VERSION.SDK_INT >= 26) {
            if (DataCenter.getInstance().getAppInfo().needsRefreshOnFocus()) {
                VideoBinding.getInstance().setNeedsRefresh(true);
            }
        }
    }
}
