/*
 * Runs a receive-only real-time video session. init builds the media engine mediator, renderer
 * proxy, data channel and stats collector, and queues creation of the WelviLio router on a shared
 * single-thread executor; start then connects signaling to a wss URI built from session info.
 * Signaling callbacks create the endpoint, either offering as caller or answering a remote offer,
 * and pass on remote descriptions and ICE candidates. Endpoint observer callbacks send local
 * descriptions and candidates back through signaling, report connection state to the
 * PlayerEventListener, feed stats, decode encoded frames and hand incoming data-channel bytes to
 * the BytesDataChannel. stop and release close the session, and release also disposes the router
 * and EGL context on the executor queue.
 */
package com.draletro.adapter.xrtc.full;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.xrtc.base.VideoConfig;
import com.draletro.adapter.xrtc.base.RenderController;
import com.draletro.adapter.xrtc.base.datachannel.BytesDataChannel;
import com.draletro.adapter.xrtc.base.datachannel.DataCallback2;
import com.draletro.adapter.xrtc.base.datachannel.DataChannelHub;
import com.draletro.adapter.xrtc.base.PlayerEventListener;
import com.draletro.adapter.xrtc.base.impl.ProxyVideoSink;
import com.draletro.adapter.xrtc.base.impl.VRtcEngineMediator;
import com.draletro.adapter.xrtc.base.signal.SignalingEvents;
import com.draletro.adapter.xrtc.base.signal.SignalingClient;
import com.draletro.adapter.xrtc.base.stat.StatSnapshot;
import com.draletro.adapter.xrtc.base.stat.StatCollector;
import com.draletro.adapter.xrtc.base.util.CodecInfoFormatter;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlMessageFactory;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.eventsystem.NetworkChangedEvent;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.play.binding.audio.AudioStatusManager;

import io.welvilio.CallProfile;
import io.welvilio.EglBase;
import io.welvilio.EncodedImage;
import io.welvilio.Endpoint;
import io.welvilio.EndpointObserver;
import io.welvilio.HardwareVideoDecoderFactory;
import io.welvilio.HardwareVideoEncoderFactory;
import io.welvilio.Logging;
import io.welvilio.VRtcContext;
import io.welvilio.VideoCodecInfo;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;
import io.welvilio.VideoSink;
import io.welvilio.WelviLio;
import io.welvilio.audio.AudioDeviceModule;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class FullPresenter implements VideoConfig, DataCallback2<byte[]> {
    /**
     * One shared single-thread executor serializes every WelviLio call across all instances: init
     * creates welviLio on it, so any task queued after init sees the created router, and release
     * disposes it on the same queue after pending endpoint work has run.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keeps start from reconnecting signaling a second time; closeSession clears it so a later
     * start connects again.
     */
    private boolean started;
    /**
     * Volatile because observer callbacks write it while onEvent and onChannelError read it on
     * other threads; once true, a signaling error no longer stops playback.
     */
    private volatile boolean connected;
    /**
     * Assigned and disposed only inside executor tasks, so code that reads it outside the executor
     * may see a stale value.
     */
    private WelviLio welviLio;
    private BytesDataChannel dataChannel;
    private AudioDeviceModule audioDeviceModule;
    private String tag;
    /**
     * Parses each stats string from onStatsReady and is also handed to the mediator; closeSession
     * resets it between sessions.
     */
    private StatCollector statsCollector;
    /**
     * Given to every new endpoint as its supported audio codecs; the call profile itself always
     * picks Opus.
     */
    private int[] audioCodecs = {
            CallProfile.AUDIO_CODEC_TYPE_OPUS
    };

    // Video
    private int[] videoCodecs = {
            CallProfile.VIDEO_CODEC_TYPE_H264,
            CallProfile.VIDEO_CODEC_TYPE_H265
    };
    /**
     * Created only when RtcConfig.usesEgl() is true. Otherwise it stays null, and the codec
     * factories and renderer then get a null EGL context.
     */
    private EglBase eglBase;
    /**
     * Set by changeEncodeFormat so that the disconnect caused by the signaling reconnect does not
     * call onStop; only the next onConnected clears it.
     */
    private boolean changingEncode;
    private Context context;
    private PlayerEventListener callback;
    private RenderController renderer;
    private ProxyVideoSink videoRenderer;

    private HardwareVideoEncoderFactory encoderFactory;
    private HardwareVideoDecoderFactory decoderFactory;
    private SignalingClient signalingClient;
    /**
     * Set in onConnectedToRoom. It decides whether onRemoteDescription applies an answer to the
     * existing endpoint or builds a new answering endpoint, and whether a local description goes
     * out as an offer or an answer.
     */
    private boolean caller;
    /**
     * Volatile because the observer writes it while sendData tasks read it on the executor; it is
     * set for whichever label opens or closes.
     */
    private volatile boolean dataOpened;
    /**
     * remoteWidth and remoteHeight hold the size from the last onVideoDecodeInit, used when a
     * stats snapshot reports width 0.
     */
    private int remoteWidth;
    private int remoteHeight;
    /**
     * Exists only between onVideoDecodeInit and release; onVideoDecodeFrame passes frames through
     * unchanged while it is null.
     */
    private VideoDecoder videoDecoder;
    /**
     * One-shot flag so the decoder-block report is posted at most once. init presets it when
     * decoding is disabled, which suppresses that report.
     */
    private boolean codecBlocked;
    private VRtcEngineMediator mediaController;
    /**
     * Signaling callbacks. Endpoint work is queued on the executor so it runs after init has
     * created the router and in the order events arrive.
     */
    private SignalingEvents signalingEvents = new SignalingEvents() {

        @Override
        public void onRemoteDescription(final String remotePeer, final String sdp, final String type) {
            VIULogger.i("VRTCFullPresenter", "SignalingEvents.onRemoteDescription remotePeer=" + remotePeer + ", type=" + type);
            // The remote peer id is kept as the tag; onConnected overwrites it with the id the
            // endpoint reports.
            FullPresenter.this.tag = remotePeer;

            // As caller the endpoint was already built in onConnectedToRoom, so only the remote
            // description is applied to it.
            if (caller) {
                //只有answer才加过来，因为rtc的XOffer是远端的
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(sdp)) {
                    return;
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (welviLio == null) {
                            return;
                        }
                        welviLio.getEndpoint(signalingClient.getPeerId()).addRemoteDescription(type, sdp);
                    }
                });
            } else {
                // As callee each remote offer builds a fresh endpoint; any existing one for the
                // same peer id is deleted first, so a repeated offer replaces the old call.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (welviLio.getEndpoint(signalingClient.getPeerId()) != null) {
                            welviLio.deleteEndpoint(signalingClient.getPeerId());
                        }
                        // Unlike the caller branch there is no null check on welviLio here; this
                        // relies on init's task having run earlier on the same executor.
                        Endpoint _endpoint = welviLio.newEndpoint(signalingClient.getPeerId(), endpointObserver);
                        _endpoint.setSupportAudioCodecs(audioCodecs);
                        _endpoint.setSupportVideoCodecs(videoCodecs);
                        // Receive-only profile: audio and video are received but never sent or
                        // captured, and a data channel labelled control is opened. Without EGL,
                        // video arrives encoded, the remote sink is null and frames go through the
                        // onVideoDecode callbacks. With EGL, decoded frames go to videoRenderer.
                        // H265 is chosen when session info has h265 set, else H264.
                        CallProfile _profile = new CallProfile.Builder()
                                .setStatsEnable(true, 1000)
                                .setDataEnable(true)
                                .setDataLabel("control")
                                .setAudioEnable(true)
                                .setAudioSendEnable(false)
                                .setAudioRecvEnable(true)
                                .setAudioCaptureSupport(false)
                                .setAudioCodecType(CallProfile.AUDIO_CODEC_TYPE_OPUS)
                                .setVideoEnable(true)
                                .setVideoSendEnable(false)
                                .setVideoRecvEnable(true)
                                .setVideoRecvEncoded(!RtcConfig.usesEgl())
                                .setVideoCaptureSupport(false)
                                .setVideoPrerendererSmoothing(false)
                                .setVideoCodecType(DataCenter.getInstance().getSessionInfo().h265 ?
                                        CallProfile.VIDEO_CODEC_TYPE_H265 : CallProfile.VIDEO_CODEC_TYPE_H264)
                                .setVideoLocalSink(null)
                                .setVideoRemoteSink(RtcConfig.usesEgl() ? videoRenderer : null)
                                .setVideoScreencastEnable(true)
                                .setDisableEncryption(RtcConfig.isEnabled())
                                .setMediaSync(false)
                                .build();

                        // Passing the remote type and SDP makes this endpoint the answering side;
                        // its answer returns through onLocalDescription and is sent with
                        // sendAnswer because caller is false.
                        _endpoint.callOrAnswer(_profile, type, sdp);
                    }
                });

            }

        }

        @Override
        public void onRemoteIceCandidate(final String remotePeer, final String sdpMid,
                                         int sdpMLineIndex, final String candidateSdp) {
            VIULogger.i("VRTCFullPresenter", "onRemoteIceCandidate remotePeer=" + remotePeer + ", sdpMid=" + sdpMid + ", candidateSdp=" + candidateSdp);
            // Candidates without an sdpMid or candidate text are ignored before anything is
            // queued.
            if (TextUtils.isEmpty(sdpMid) || TextUtils.isEmpty(candidateSdp)) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (welviLio == null) {
                        return;
                    }
                    // The endpoint may be null if a candidate arrives before the call was set up;
                    // such a candidate is dropped.
                    Endpoint _endpoint = welviLio.getEndpoint(signalingClient.getPeerId());
                    if (_endpoint != null) {
                        _endpoint.addRemoteIceCandidate(sdpMid, sdpMLineIndex, candidateSdp);
                    }
                }
            });

        }

        @Override
        public void onConnectedToRoom(boolean isCaller) {
            VIULogger.i("VRTCFullPresenter", "SignalingEvents.onConnectedToRoom");
            // Stored before the task is queued, so the role is known when onLocalDescription later
            // fires.
            caller = isCaller;
            // Only the caller builds its endpoint here; the callee waits for the remote offer in
            // onRemoteDescription.
            if (isCaller) {
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Same replace-then-create order as the callee branch, so reconnecting to
                        // a room never leaves two endpoints for one peer id.
                        if (welviLio.getEndpoint(signalingClient.getPeerId()) != null) {
                            welviLio.deleteEndpoint(signalingClient.getPeerId());
                        }
                        Endpoint _endpoint = welviLio.newEndpoint(signalingClient.getPeerId(), endpointObserver);
                        _endpoint.setSupportAudioCodecs(audioCodecs);
                        _endpoint.setSupportVideoCodecs(videoCodecs);
                        // Same receive-only profile as the callee branch; a change to one should
                        // be matched in the other.
                        CallProfile _profile = new CallProfile.Builder()
                                .setStatsEnable(true, 1000)
                                .setDataEnable(true)
                                .setDataLabel("control")
                                .setAudioEnable(true)
                                .setAudioSendEnable(false)
                                .setAudioRecvEnable(true)
                                .setAudioCaptureSupport(false)
                                .setAudioCodecType(CallProfile.AUDIO_CODEC_TYPE_OPUS)
                                .setVideoEnable(true)
                                .setVideoSendEnable(false)
                                .setVideoRecvEnable(true)
                                .setVideoRecvEncoded(!RtcConfig.usesEgl())
                                .setVideoCaptureSupport(false)
                                .setVideoPrerendererSmoothing(false)
                                .setVideoCodecType(DataCenter.getInstance().getSessionInfo().h265 ?
                                        CallProfile.VIDEO_CODEC_TYPE_H265 : CallProfile.VIDEO_CODEC_TYPE_H264)
                                .setVideoLocalSink(null)
                                .setVideoRemoteSink(RtcConfig.usesEgl() ? videoRenderer : null)
                                .setVideoScreencastEnable(true)
                                .setDisableEncryption(RtcConfig.isEnabled())
                                .setMediaSync(false)
                                .build();

                        // With no remote description this endpoint is the calling side; its local
                        // offer reaches onLocalDescription and is sent with sendOffer.
                        _endpoint.callOrAnswer(_profile, null, null);
                    }
                });


            }
        }

        @Override
        public void onChannelClose() {
            // Only logged; a channel close does not end playback.
            VIULogger.i("VRTCFullPresenter", "SignalingEvents.onChannelClose");

        }

        @Override
        public void onChannelError(String errorMsg) {
            VIULogger.i("VRTCFullPresenter", "SignalingEvents.onChannelError: " + errorMsg);
            // A signaling error ends playback only before the peer connection is up. After
            // onConnected, signaling has been disconnected on purpose and is no longer needed.
            if (!connected) {
                callback.onStop();
            }
        }


    };

    /**
     * Logs the rtpmap lines of an SDP as one line. For "a=rtpmap:96 H264/90000\na=rtpmap:97
     * rtx/90000\n", the first pass appends "a=rtpmap:96 H264/90000" and continues with
     * "\na=rtpmap:97 rtx/9000". The lines are appended with no separator between them.
     */
    private void logRtpMaps(String sdpInfo) {
        StringBuilder mediaInfo = new StringBuilder();
        String infoString = sdpInfo;
        // Collects every a=rtpmap line. Each pass drops the last character of the remainder, and a
        // match with no following newline is taken whole and ends the loop.
        while (infoString.contains("a=rtpmap")) {
            String substring = infoString
                    .substring(infoString.indexOf("a=rtpmap"), infoString.length() - 1);
            int indexOf = substring.indexOf("\n");
            if (indexOf < 0) {
                mediaInfo.append(substring);
                break;
            }
            String mediaString = substring.substring(0, indexOf);
            mediaInfo.append(mediaString);
            infoString = substring.substring(indexOf, substring.length() - 1);
        }
        VIULogger.i("VRTCFullPresenter", mediaInfo.toString());
    }

    /**
     * Callbacks from the endpoint. They catch exceptions and pass them to VRtcContext.onException,
     * so one failing callback does not propagate into the engine.
     */
    private EndpointObserver endpointObserver = new EndpointObserver() {

        @Override
        public void onConnected(String remotePeer) {
            // P2P通道连接成功建立
            try {
                VIULogger.i("VRTCFullPresenter", "VRtcObserver.onConnected remotePeer=" + remotePeer);
                FullPresenter.this.tag = remotePeer;
                // Marking connected stops onChannelError and onEvent from treating later signaling
                // trouble as a startup failure; changingEncode is cleared because the codec switch
                // has now reconnected.
                connected = true;
                changingEncode = false;
                if (callback != null) {
                    callback.onStart();
                }
                // Once the peer connection is up, signaling is disconnected; no further
                // descriptions or candidates are exchanged over it.
                if (signalingClient != null) {
                    signalingClient.disconnect();
                }

                // 上报渲染类型
                ReportDispatcher.getInstance().postReport(ReportCode.CODE_RTC_RENDER_TYPE,
                        "RenderType: " + RtcConfig.getDecoderType());
            } catch (Exception e) {
                VRtcContext.onException(e);
            }
        }

        @Override
        public void onDisconnected(String remotePeer) {
            VIULogger.i("VRTCFullPresenter", "VRtcObserver.onDisConnected remotePeer=" + remotePeer + ", mIsChangingEncode = " + changingEncode);
            try {
                // connected is cleared even during a codec switch; only the onStop call is held
                // back while changingEncode is set.
                connected = false;
                if (callback != null && !changingEncode) {
                    callback.onStop();
                }
            } catch (Exception e) {
                VRtcContext.onException(e);
            }
        }

        @Override
        public void onLocalDescription(String remotePeer, String type, String sdp) {
            // 获取本地SDP后 通过信令服务器通知另一方
            try {
                logRtpMaps(sdp);
                VIULogger.i("VRTCFullPresenter", "VRtcObserver.onLocalDescription remotePeer=" + remotePeer + ", type=" + type);
                VIULogger.v("VRTCFullPresenter", "sdpInfo:" + sdp);
                // With no signaling client the description is only logged. The caller flag picks
                // offer or answer, so it must be set before the endpoint is created.
                if (signalingClient != null) {
                    if (caller) {
                        signalingClient.sendOffer(remotePeer, sdp, type);
                    } else {
                        signalingClient.sendAnswer(remotePeer, sdp, type);
                    }
                }
            } catch (Exception e) {
                VRtcContext.onException(e);
            }
        }

        @Override
        public void onIceCandidate(final String remotePeer, final String sdpMid,
                                   final int sdpMLineIndex, final String sdp) {
            // 获取本地IP 通过信令服务器通知另一方
            VIULogger.i("VRTCFullPresenter", "VRtcObserver.onIceCandidate remotePeer=" + remotePeer + ", sdpMid=" + sdpMid + ", sdpMLineIndex=" + sdpMLineIndex + ", sdp=" + sdp);
            if (signalingClient != null) {
                try {
                    // Each local candidate is sent as soon as it is found; failures are passed to
                    // onException and the candidate is not retried.
                    signalingClient.sendIceCandidate(remotePeer, sdpMid, sdpMLineIndex, sdp);
                } catch (Exception e) {
                    VRtcContext.onException(e);
                }
            }
        }

        @Override
        public void onDataOpened(String remotePeer, String label) {
            VIULogger.i("VRTCFullPresenter", "onDataOpened:" + remotePeer + " lable:" + label);
            // Any label marks the channel open for sendData, but the startup control messages are
            // only sent when the label is control.
            dataOpened = true;
            if ("control".equalsIgnoreCase(label)) {
                try {
                    buildControlMessages();
                } catch (Exception e) {
                    VRtcContext.onException(e);
                }
            }
        }

        @Override
        public void onDataClosed(String remotePeer, String label) {
            VIULogger.i("VRTCFullPresenter", "onDataClosed:" + remotePeer + " lable:" + label);
            dataOpened = false;
        }

        @Override
        public void onDataMessage(String remotePeer, String label, ByteBuffer message, boolean binary) {
            if (dataChannel != null) {
                try {
                    ((Buffer) message).clear();
                    byte[] _bytes = new byte[message.remaining()];
                    message.get(_bytes);
                    dataChannel.receive(_bytes);
                } catch (Exception e) {
                    VRtcContext.onException(e);
                }
            }
        }


        //接收webrtc stats
        @Override
        public void onStatsReady(String remotePeer, final String stats) {
            try {
                // A JSON parse error leaves the snapshot null, so that stats round is dropped with
                // no callback or report.
                StatSnapshot _snapshot = null;
                try {
                    if (statsCollector != null) {
                        _snapshot = statsCollector.parse(stats);
                        // When stats report no frame width, the size from the last decoder init is
                        // used; with width 1280 and height 720 stored there, a width-0 snapshot
                        // goes out as 1280x720.
                        if (_snapshot.width == 0) {
                            _snapshot.width = remoteWidth;
                            _snapshot.height = remoteHeight;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (_snapshot != null) {
                    callback.onStatsUpdated(_snapshot);
                    // Each parsed snapshot is forwarded to the player listener and then dispatched
                    // as an RTT status event with its rtt value and detail.
                    AppListenerHelper.getInstance().dispatchOnPlayStatus(ReportCode.CODE_RTC_RTT_STAT.errCode(), _snapshot.rtt, _snapshot.rttDetail,
                            ReportCode.CODE_RTC_RTT_STAT.reportCode(), "RTT Stat");
                    // A blocked-decode flag dumps the collector every time, but the report is
                    // posted only once because codecBlocked stays set.
                    if (_snapshot.decodeBlocked) {
                        VIULogger.d("VRTCFullPresenter", statsCollector == null ? "" : statsCollector.dump());
                        if (!codecBlocked) {
                            //上报decoder阻塞
                            ReportDispatcher.getInstance().postReport(ReportCode.CODE_PLAYER_CODEC_BLOCK, "WebRTC Codec may be blocked!!!");
                            codecBlocked = true;
                        }
                    }
                }
            } catch (Exception e) {
                VRtcContext.onException(e);
            }

        }

        @Override
        public VideoCodecStatus onVideoDecodeInit(String remotePeer, int width, int height, VideoCodecInfo info) {
            VIULogger.d("VRTCFullPresenter", "onVideoDecodeInit");
            try {
                // A new init first releases any previous decoder, so only one hardware decoder is
                // held at a time.
                if (videoDecoder != null) {
                    videoDecoder.release();
                    videoDecoder = null;
                }
                remoteWidth = width;
                remoteHeight = height;
                // Size is stored before the decoder is created, so stats can use it even if
                // creation throws and ERROR is returned.
                videoDecoder = decoderFactory.createViuDecoder(info);
                return videoDecoder.initDecode(new VideoDecoder.Settings(0, width, height), null);
            } catch (Exception e) {
                VRtcContext.onException(e);
                return VideoCodecStatus.ERROR;
            }
        }


        @Override
        public VideoCodecStatus onVideoDecodeFrame(String remotePeer, EncodedImage image) {
            // With no decoder the frame is dropped and OK is still returned; a decode exception
            // turns into ERROR.
            VideoCodecStatus status = VideoCodecStatus.OK;
            if (videoDecoder != null) {
                try {
                    status = videoDecoder.decode(image, null);
                } catch (Exception e) {
                    status = VideoCodecStatus.ERROR;
                    VRtcContext.onException(e);
                }
            }

            return status;
        }


        @Override
        public VideoCodecStatus onVideoDecodeRelease(String remotePeer) {
            VIULogger.d("VRTCFullPresenter", "onVideoDecodeRelease");
            VideoCodecStatus status = VideoCodecStatus.OK;
            // Release errors are passed to onException, but the status stays OK and the decoder
            // reference is cleared either way.
            if (videoDecoder != null) {
                try {
                    status = videoDecoder.release();
                } catch (Exception e) {
                    VRtcContext.onException(e);
                }

                videoDecoder = null;
            }
            return status;
        }

        @Override
        public void onError(final String remotePeer, final int error_code, final String error_message) {
            // Engine errors are logged and reported only; they do not stop playback or change
            // connected.
            final String s = "remotePeer=" + remotePeer + ", error_code=" + error_code + ", error_message=" + error_message;
            VIULogger.i("VRTCFullPresenter", "VRtcObserver.onError " + s);
            ReportDispatcher.getInstance().postReport(ReportCode.CODE_RTC_PEER_ONERROR,
                    "WebRTC onError " + s);
        }

    };


    /**
     * Tears down one session so start can open another. Signaling is disconnected right away, but
     * the endpoint deletion is only queued, so it runs after any endpoint work already on the
     * executor.
     */
    private void closeSession() {
        if (signalingClient != null) {
            signalingClient.disconnect();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (welviLio == null) {
                    return;
                }
                welviLio.deleteEndpoint(signalingClient.getPeerId());
            }
        });
        if (videoRenderer != null) {
            videoRenderer.release();
        }

        if (statsCollector != null) {
            statsCollector.reset();
        }
        // Clearing started lets start connect again for a new session on the same instance.
        started = false;
    }

    /**
     * Must run before setRender, start and sendData; they use the objects built here. Only the
     * router is created later, on the executor.
     */
    @Override
    public void init(Context context, PlayerEventListener callback) {
        VIULogger.i("VRTCFullPresenter", "init->");
        VIULogger.water(9, "VRTCFullPresenter", "Read all decoder: " + CodecInfoFormatter.describeAll());
        //判断系统是否支持解码
        if (VRtcContext.isDisableDecode()) {
            codecBlocked = true;
        }

        // The application context is kept so the presenter does not hold the caller's context.
        this.context = context.getApplicationContext();
        this.callback = callback;

        // Network changes arrive in onEvent and stop playback if connected; release unregisters
        // this.
        EventBus2.getDefault().register(NetworkChangedEvent.class, this);

        mediaController = new VRtcEngineMediator();
        mediaController.registerCallbacks();
        mediaController.attachContext(this.context);
        mediaController.applyOption(DataCenter.getInstance().getSettings().engineOption);
        // The mediator is told whether EGL rendering is used, the same setting that decides
        // eglBase, the factories' context and whether video arrives encoded.
        mediaController.setRenderMode(RtcConfig.usesEgl());

        if (RtcConfig.usesEgl()) {
            eglBase = EglBase.create(null, EglBase.CONFIG_PLAIN);
        }
        signalingClient = new SignalingClient(RtcConfig.isDebugFlag(), signalingEvents);
        videoRenderer = new ProxyVideoSink();
        dataChannel = new BytesDataChannel();
        // The presenter is registered as the channel's listener and is added to the hub; sendData
        // is the DataCallback2 method it implements.
        dataChannel.setListener(this);
        DataChannelHub.getInstance().addChannel(dataChannel);
        statsCollector = new StatCollector();
        mediaController.setStatCollector(statsCollector);

        // Both factories share the EGL context when there is one; without EGL they get null.
        encoderFactory = new HardwareVideoEncoderFactory(eglBase != null ? eglBase.getEglBaseContext() : null, false, true);
        decoderFactory = new HardwareVideoDecoderFactory(eglBase != null ? eglBase.getEglBaseContext() : null);
        // Built on the calling thread, then passed to the router's dependencies and used for
        // speaker muting, both on the executor.
        audioDeviceModule = WelviLio.createMediaStreamAudioDevice(context);
        // WelviLio dependencies must be set before the WelviLio is built, and both run on the shared
        // executor so later endpoint tasks find it ready.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WelviLio.initDependencies(WelviLio.getDependencies()
                        .enableLogThreads()
                        .enableLogTimeStamps()
                        .enableLoggingSeverity(RtcConfig.isLogEnabled() ?
                                Logging.Severity.LS_VERBOSE :
                                Logging.Severity.LS_NONE)
                        .setContext(context)
                        .setAudioDeviceModule(audioDeviceModule)
                        .setVideoEncoderFactory(encoderFactory)
                        .setVideoDecoderFactory(decoderFactory));
                welviLio = new WelviLio();
            }
        });
        // 监听音频开关，切换扬声器静音
        AudioStatusManager.getInstance().setCallback(new AudioStatusManager.AudioStatusListener() {
            @Override
            public void onAudioStatusChanged(final boolean enable) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Speaker muting runs on the executor to stay ordered with other WelviLio
                        // work.
                        audioDeviceModule.setSpeakerMute(!enable);
                    }
                });
            }
        });
    }

    @Override
    public void setRender(RenderController renderer, SurfaceView renderView) {
        VIULogger.i("VRTCFullPresenter", "setRender->" + (renderView));
        this.renderer = renderer;
        this.renderer.setConfig(this);
        if (renderView != null) {
            this.renderer.setView(renderView);
            if (videoRenderer != null) {
                videoRenderer.setTarget(this.renderer.getVideoSink());
            }
            this.renderer.initRenderer(eglBase);
            SurfaceHolder holder = renderView.getHolder();
            VIULogger.i("VRTCFullPresenter", "setRender-> renderView: " + renderView.getClass().getSimpleName() + ", holder: " + holder);
            if (mediaController != null) {
                mediaController.attachSurface(holder);
            }

        } else {
            // The proxy is detached before the renderer is released, so frames stop going to the
            // renderer first.
            videoRenderer.setTarget((VideoSink) null);
            if (this.renderer != null) {
                this.renderer.release();
            }

        }
    }

    @Override
    public void resume() {
        VIULogger.i("VRTCFullPresenter", "resume->");
        if (videoRenderer != null) {
            videoRenderer.resumeSink();
        }

        if (mediaController != null) {
            mediaController.updateForeground(true);
        }
    }

    @Override
    public void pause() {
        VIULogger.i("VRTCFullPresenter", "pause->");
        if (videoRenderer != null) {
            videoRenderer.pauseSink();
        }
        if (mediaController != null) {
            mediaController.updateForeground(false);
        }
    }

    @Override
    public void start() {
        VIULogger.i("VRTCFullPresenter", "start->");
        if (!started) {
            if (signalingClient != null) {
                signalingClient.connect(buildSignalUri());
            }
            started = true;
        }
    }

    @Override
    public void stop() {
        VIULogger.i("VRTCFullPresenter", "stop->");
        closeSession();
    }

    @Override
    public void release() {
        VIULogger.i("VRTCFullPresenter", "release->");
        // Unregistered first, so a network event during teardown does not call onStop.
        EventBus2.getDefault().unregister(NetworkChangedEvent.class, this);
        if (renderer != null) {
            renderer.release();
        }

        // The session is closed before the EGL context goes away; the router is disposed and the
        // EGL context released afterwards on the executor, after the endpoint deletion queued by
        // closeSession.
        closeSession();

        // The reference is captured now so the queued task releases the EGL context that existed
        // at release time.
        final EglBase _eglBase = eglBase;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (welviLio != null) {
                    welviLio.dispose();
                    welviLio = null;
                }
                // Engine dependencies are released after the router is disposed, and the EGL
                // context last, since the router's codecs were built on it.
                WelviLio.releaseDependencies();
                if (_eglBase != null) {
                    _eglBase.release();
                }
            }
        });
        if (mediaController != null) {
            mediaController.unregisterCallbacks();
        }
        // 清理音频监听
        AudioStatusManager.getInstance().clearCallback();
    }

    private URI buildSignalUri() {
        URI _signalUri = null;
        try {
            _signalUri = new URI("wss",
                    null,
                    DataCenter.getInstance().getSessionInfo().getSignalHost(),
                    DataCenter.getInstance().getSessionInfo().getSignalPort(),
                    null,
                    null,
                    null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return _signalUri;
    }

    @Override
    public void changeEncodeFormat(boolean isHevc) {
        VIULogger.i("VRTCFullPresenter", "changeEncodeFormat-> isHevc = " + isHevc);
        changingEncode = true;
        if (signalingClient != null) {
            signalingClient.disconnect();
            signalingClient.connect(buildSignalUri());
        }
    }

    @Subscribe
    public void onEvent(NetworkChangedEvent networkEvent) {
        if (connected) {
            if (callback != null) {
                callback.onStop();
            }
            connected = false;
        }

    }

    /***********************************************Data Channel***********************************************************/
    private void buildControlMessages() {
        // Sends up to three startup messages through the hub in this order: control config (only
        // when the session has one), window info, then init.
        String _controlConfig = DataCenter.getInstance().getSessionInfo().getControlConfig();
        byte[] _controlData = TextUtils.isEmpty(_controlConfig) ? null : ControlMessageFactory.createControlMessage(_controlConfig);
        byte[] _windowInfoData = ControlMessageFactory.createWindowInfoMessage();
        byte[] _initData = ControlMessageFactory.createInitMessage();
        if (_controlData != null) {
            DataChannelHub.getInstance().send(_controlData, _controlData.length);
        }
        DataChannelHub.getInstance().send(_windowInfoData, _windowInfoData.length);
        DataChannelHub.getInstance().send(_initData, _initData.length);
    }

    @Override
    public void sendData(final byte[] data) {
        final ByteBuffer message = ByteBuffer.allocate(data.length);
        message.put(data);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!dataOpened) {
                    VIULogger.w("VRTCFullPresenter", "mIsDataOpened has not been opened..");
                    return;
                }

                // A fresh buffer is filled here on the executor; the one built on the caller
                // thread is never passed on. It is flipped so deliverData reads the data.
                ByteBuffer _message = ByteBuffer.allocate(data.length);
                _message.put(data);
                _message.flip();
                // If the endpoint is gone, for example after closeSession queued its deletion, the
                // message is dropped.
                Endpoint _endpoint = welviLio.getEndpoint(signalingClient.getPeerId());
                if (_endpoint != null) {
                    _endpoint.deliverData("control", _message);
                }
            }
        });
    }
}
