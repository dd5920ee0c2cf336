/*
 * Decodes binary control-channel packets and routes each one to the player's subsystems.
 * onPacketReceived first offers every packet to tryDispatchPayload, which claims only head type
 * 0x0206 packets that carry payload type 49 and forwards their bytes as game data. Any other
 * packet is read as a 2-byte head type, a 2-byte payload size and a 4-byte packet type, then
 * handled by head type and packet type. Results leave through the ControlCallback set by
 * setListener, the app listener helper, DataCenter state and config, and report codes, with UI,
 * clipboard and input work posted to the main thread.
 */
package com.draletro.core.controlstreamer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.contract.StreamConnection;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.core.SdkManager;
import com.draletro.core.common.log.TimelineLogger;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.datareport.qualityReport.helper.RttSender;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.core.helper.LatencyTracker;
import com.draletro.core.inner.InnerManager;
import com.draletro.core.inner.RemoteTaskRunner;
import com.draletro.core.record.RecordManager;
import com.draletro.core.utils.ByteUtils;
import com.belsaren.tools.AppExecutors2;
import com.draletro.play.binding.input.GamepadManager;
import com.draletro.play.binding.input.InputDispatcher;
import com.draletro.play.binding.input.VibrationHelper;
import com.draletro.play.binding.video.FrameClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据包解析器
 */
public class PacketParser implements PacketListener {
    /**
     * Set only by setListener and may be null, so every callback on it is null-checked first.
     */
    private ControlCallback listener;
    /**
     * One object reused for every rumble packet, so each put overwrites the previous values; the
     * synchronized handler keeps two packets from writing it at once.
     */
    private JSONObject rumbleJson = new JSONObject();

    /**
     * Returns true only when the packet was consumed here; any parse failure, such as a short
     * buffer or a negative length, is swallowed and returns false, so the packet still reaches the
     * general parser.
     */
    private boolean tryDispatchPayload(byte[] data) {
        try {
            ByteBuffer bb = ByteBuffer.wrap(data);
            bb.order(ByteOrder.BIG_ENDIAN);
            // head
            int type = ByteUtils.swapShort(bb.getShort());
            // 0x0206 is 518, the same head type the general parser checks for rumble, so rumble
            // packets pass through here and then fall through.
            if (type != 0x0206) { // PayloadHead头
                return false;
            }
            // The second header short is read only to move the buffer past it.
            ByteUtils.swapShort(bb.getShort());
            int payloadLen = ByteUtils.swapInt(bb.getInt());
            // This field is read as it stands, without the swap applied to the fields before it,
            // and is then compared with 49.
            int payloadType = bb.getInt();
            if (payloadType == 49) { // Payload Type
                // The length counts the 4-byte type field just read, so it is taken off; for
                // example a length of 10 copies 6 payload bytes.
                payloadLen -= 4;
                byte[] payload  = new byte[payloadLen];
                bb.get(payload);
                // The payload array is filled here on the receiving thread; only the dispatch runs
                // on the main thread.
                AppExecutors2.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppListenerHelper.getInstance().dispatchGameData(payload);
                    }
                });
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    public void setListener(ControlCallback listener) {
        this.listener = listener;
    }

    /**
     * 控制面板数据解析
     */
    @Override
    public synchronized void onPacketReceived(byte[] data, int len) {
        // Every packet is tried as game data first; only packets it does not claim are parsed
        // below.
        if (tryDispatchPayload(data)) {
            return;
        }
        // This is a fresh buffer over the same array, so reading starts again at byte 0 of the
        // header.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // 包头
        short headType = ByteUtils.swapShort(buffer.getShort());
        // 负载长度
        short payloadSize = ByteUtils.swapShort(buffer.getShort());
        // 数据包类型
        int packetType = ByteUtils.swapInt(buffer.getInt());
        // The whole packet is logged as hex before parsing, so malformed packets can still be seen
        // in the log.
        VIULogger.water(3, "PacketParserImpl", ByteUtils.toHexString(data));
        VIULogger.water(3, "PacketParserImpl", "Head.Type=" + headType + ", payloadSize1=" + payloadSize);
        VIULogger.water(3, "PacketParserImpl", "packetType=" + packetType);

        if (headType == 2049) {
            switch (packetType) {
                case 32:
                    String message;
                    // Two bytes are skipped before the message. Text is read only if the size
                    // leaves room for it and the buffer holds it; for example a size of 20 needs
                    // 16 bytes remaining and gives 14 bytes of UTF-8 text. Any other size sends an
                    // empty message.
                    if (payloadSize > 6 && buffer.remaining() >= payloadSize - 4) {
                        buffer.getShort();
                        int messageLen = payloadSize - 6;
                        byte[] messageData = new byte[messageLen];
                        buffer.get(messageData, 0, messageLen);
                        message = new String(messageData, Charset.forName("UTF-8"));
                    } else {
                        message = "";
                    }
                    AppListenerHelper.getInstance().dispatchOnPlayStatus(2025, 0, 0, 0, message);
                    break;
                case 33:
                    ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_GSM_NOTIFY_CONTROL_RENDER, "", 0, 0, "",
                                    DataCenter.getInstance().getSessionInfo().startTime);
                    VIULogger.water(3,"PacketParserImpl", "GsmReadyRender");
                    TimelineLogger.logStep("LS: receive ready render");
                    if (listener != null) {
                        listener.onControlRenderReady();
                    }
                    break;
                case 34:
                    VIULogger.water(3, "PacketParserImpl", "GsmEndStream.");
                    ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_GSM_NOTIFY_CONTROL_END_STREAM);
                    if (listener != null) {
                        listener.onControlEndStream();
                    }
                    break;
                case 35:
                    // 开始渲染
                    VIULogger.water(3, "PacketParserImpl", "GsmReadyRender2.");
                    if (listener != null) {
                        listener.onControlRenderReady2();
                    }
                    break;
                case 37:
                    byte changeSize = buffer.get();
                    // A non-zero configured default turns off server control of TV mouse mode. The
                    // return leaves the whole handler, not just this case.
                    if (DataCenter.getInstance().getConfig().getDefaultTvMouseMode() != 0) {
                        VIULogger.water(4, "PacketParserImpl", "getDefault_tv_mouse_mode is " + DataCenter.getInstance().getConfig().getDefaultTvMouseMode() + " ,so return ");
                        return;
                    }
                    boolean tvMouseMode = false;
                    // Only the value 1 turns the mode on; every other byte turns it off.
                    if(changeSize == (byte) 1){
                        tvMouseMode = true;
                     } else {
                        tvMouseMode = false;
                    }
                    DataCenter.getInstance().getAppState().setTvMouseMode(tvMouseMode);
                    break;
                case 49:
                    // Scene 0 selects touch, 2 selects a game scene given by one more byte, and 3
                    // selects touch with a mouse cursor. Any other value is ignored.
                    byte sceneType = buffer.get();
                    VIULogger.water(9, "PacketParserImpl", "receive scene mode " + sceneType);
                    if (sceneType == 0x00) {
                        AppExecutors2.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                InputDispatcher.getInstance().switchToTouch();
                                DataCenter.getInstance().getAppState().setMouseScene(false);
                            }
                        });
                    } else if (sceneType == 0x02) {
                        // The extra byte is read before posting because the buffer is used only on
                        // the receiving thread.
                        byte gameSceneType = buffer.get();
                        AppExecutors2.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                InputDispatcher.getInstance().switchToGame(gameSceneType);
                                DataCenter.getInstance().getAppState().setMouseScene(false);
                            }
                        });
                    } else if (sceneType == 0x03) {// mouse
                        AppExecutors2.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                InputDispatcher.getInstance().switchToTouch();
                                DataCenter.getInstance().getAppState().setMouseScene(true);
                                SdkManager.getInstance().showCursor(true);
                            }
                        });
                    }
                    break;
                case 50:
                    // The payload size is taken to include a 4-byte part that is not text; for
                    // example a size of 9 gives 5 bytes of text.
                    int textLen = payloadSize - 4; // 减去头部固定大小
                    // This guard skips the clipboard write if the length is negative or runs past
                    // the buffer, rather than throwing from the read.
                    if (textLen < 0 || textLen > buffer.remaining()) {
                        VIULogger.water(6, "PacketParserImpl", "invalid clipboard msg length " + textLen);
                        break;
                    }
                    byte[] clipboardData = new byte[textLen];
                    buffer.get(clipboardData, 0, clipboardData.length);
                    String clipboardText = new String(clipboardData, Charset.forName("UTF-8"));
                    VIULogger.water(9, "PacketParserImpl", "receive clipboard msg " + clipboardText);
                    // Listeners are told on the receiving thread. The system clipboard is written
                    // later on the main thread, and only if an app context has been stored.
                    AppListenerHelper.getInstance().dispatchOnPlayStatus(2097, 0, 0, 0,clipboardText);
                    AppExecutors2.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (DataCenter.getInstance().getAppState().appContext != null) {
                                ClipboardManager clipboard = (ClipboardManager) DataCenter.getInstance().getAppState().appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Label", clipboardText);
                                clipboard.setPrimaryClip(clip);
                            } else {
                                VIULogger.water(6, "PacketParserImpl", "appContext error receive msg " + clipboardText);
                            }
                        }
                    });
                    break;
                case 46:
                    byte flag = buffer.get();
                    // The log reads 1 as H264 and every other value as H265, but the flags below
                    // are set to true only for the value 2.
                    VIULogger.water(9, "PacketParserImpl", "receive encode format change: " + (flag == (byte) 1 ? "H264" : "H265"));
                    // The stored config follows the flag only under protocol 1, while a live
                    // connection is updated under any protocol.
                    if (RtcConfig.getProtocol() == 1) {
                        DataCenter.getInstance().getConfig().h265 = flag == (byte) 2;
                    }
                    StreamConnection conn = StreamFactory.getConnection();
                    if (conn != null) {
                        conn.setH265(flag == (byte) 2);
                    }
                    break;
                case 52:
                    // The signed byte widens to an int, so bytes 0x80 to 0xFF are negative and
                    // stop recording like 0 does.
                    int netSize = buffer.get();
                    // The second byte is read and dropped.
                    buffer.get();
                    if(netSize > 0){ // 大于0开启录屏，否则关闭
                        RecordManager.getInstance().start();
                    } else {
                        RecordManager.getInstance().stop();
                    }
                    break;
                case 53:
                    byte s2cJumpType = buffer.get();
                    int remaining = buffer.remaining();
                    // The task text is everything left in the array after the jump-type byte, not
                    // a length taken from the header, and it is decoded with the platform default
                    // charset.
                    byte[] taskData = new byte[remaining];
                    buffer.get(taskData);
                    String text = new String(taskData, Charset.defaultCharset());
                    VIULogger.water(3, "PacketParserImpl", "RemoteTask mode=" + s2cJumpType + ", remaining=" + remaining + ", Bytes=" + ByteUtils.toHexString(taskData) + "text=" + text);
                    RemoteTaskRunner.runTask(s2cJumpType, text);
                    break;
                case 54:
                    RemoteTaskRunner.runTask(3, "");
                    break;
                case 38:
                    if (listener != null) {
                        // The rotation byte is read only when a listener will receive it.
                        byte rotate = buffer.get();
                        VIULogger.water(3, "PacketParserImpl", "ScreenRotate, rotate: " + rotate);
                        listener.onScreenRotate(rotate);
                    }
                    break;
                case 51:
                    // 逐个读取标记，值为4时触发
                    byte flagCount = buffer.get();
                    for (int i = 0; i < flagCount && buffer.hasRemaining(); i++) {
                        // Each byte equal to 4 posts its own capture request, so two such bytes
                        // start capture twice.
                        if (buffer.get() == 4) {
                            AppExecutors2.mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    InnerManager.getInstance().startCapture();
                                }
                            });
                        }
                    }
                    break;
                case 36:
                    AppListenerHelper.getInstance().dispatchOnPlayStatus(2098, 0, 0, 0, "隐藏输入框");
                    break;
                case 39:
                    VIULogger.water(9, "PacketParserImpl", "receive window readyRender");
                    ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_CONTROL_WINDOW_READY_RENDER);
                    AppListenerHelper.getInstance().dispatchOnPlayStatus(0, 0, 0, 1400008, "windowReadyRender");
                    // The show-view report is sent only once launch success has been reported and
                    // show-view has not been sent yet, so repeated ready-render packets do not
                    // report it again.
                    if (ReportDispatcher.getInstance().containsReport(ReportCode.CODE_APP_LAUNCH_SUCCRSS)
                            && !ReportDispatcher.getInstance().containsReport(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW)) {
                        ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_APP_LAUNCH_SUCCESS_SHOW_VIEW);
                    }
                    break;
                case 43:
                    byte streamLevel = buffer.get();
                    ReportDispatcher.getInstance().postReportWithParams(ReportCode.CODE_ESTIMATE_LEVEL, "返回合适的码率档位", streamLevel, 0, "", 0L);
                    break;
                case 44:
                    ReportDispatcher.getInstance().postReportCode(ReportCode.CODE_ESTIMATE_LOSS_TIP);
                    break;
                case 42:
                    VIULogger.water(9, "PacketParserImpl", "receive special mode flag");
                    byte specialModeFlag = buffer.get();
                    // Only 1 turns special mode on; any other byte turns it off.
                    boolean specialModeOpened = (specialModeFlag == (byte) 1);
                    DataCenter.getInstance().getConfig().setSpecialMode(specialModeOpened);
                    break;
                default:
                    break;
            }
        } else if (headType == 518) {
            if (packetType == 31) {
                short controllerNum = ByteUtils.swapShort(buffer.getShort());
                short lowFreqMotor = ByteUtils.swapShort(buffer.getShort());
                short highFreqMotor = ByteUtils.swapShort(buffer.getShort());
                //有震感
                if (lowFreqMotor > 128) {
                    VibrationHelper.getInstance().vibrate(500);
                }
                try {
                    rumbleJson.put("controllerNumber", controllerNum);
                    rumbleJson.put("lowFreqMotor", lowFreqMotor);
                    rumbleJson.put("highFreqMotor", highFreqMotor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON is sent even if a put failed, so it may still hold values from the
                // previous rumble packet.
                AppListenerHelper.getInstance().dispatchOnVibrateData(rumbleJson.toString());
                // 通知手柄震动
                GamepadManager.getInstance().rumble(controllerNum,lowFreqMotor,highFreqMotor);
            }
        } else if (headType == ControlMessageFactory.HEAD_COMMAND) {
            if (packetType == 10) {
                byte imeMode = buffer.get();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Mode 0 shows the English-input toast and mode 1 the Chinese-input toast;
                        // other values show nothing.
                        if (imeMode == 0) {
                            Toast.makeText(DataCenter.getInstance().getAppState().appContext, "当前是英文输入法", Toast.LENGTH_SHORT).show();
                        } else if (imeMode == 1) {
                            Toast.makeText(DataCenter.getInstance().getAppState().appContext, "当前是中文输入法", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (packetType == ControlMessageFactory.TYPE_VOLUME) {
                // Five bytes come before the volume value and are skipped.
                buffer.get();
                buffer.get();
                buffer.get();
                buffer.get();
                buffer.get();
                byte value = buffer.get();
                AppListenerHelper.getInstance().dispatchOnPlayStatus(2099, value, 0, 0, "音量回调通知");
            }
        } else if (headType == ControlMessageFactory.HEAD_PING) {
            // Ping packets are read again from the start because here the second short is the ping
            // type and the 4-byte field is skipped.
            ByteBuffer rttBuffer = ByteBuffer.wrap(data);
            rttBuffer.order(ByteOrder.BIG_ENDIAN);
            rttBuffer.getShort();
            short pingType = ByteUtils.swapShort(rttBuffer.getShort());
            if (pingType == ControlMessageFactory.TYPE_PING) {
                rttBuffer.getInt();
                long frameRenderTime = ByteUtils.swapLong(rttBuffer.getLong());
                long rttCompletedTime = FrameClock.currentTime();
                // The round trip is the current FrameClock time minus the echoed send time,
                // narrowed to int; for example a send time of 1000 and a current time of 1042 give
                // 42.
                int rtt = (int) (rttCompletedTime - frameRenderTime);
                LatencyTracker.getInstance().record(frameRenderTime, rtt);
                RttSender.getInstance().onReceive(frameRenderTime, rttCompletedTime, 0);
            }
        }
    }
}
