/*
 * Feeds hand-built control packets into ControlStreamManager's dispatcher and checks what they
 * become. Text in one packet is set on the system clipboard and reported as a play status; another
 * packet triggers a screen-rotate callback and a rotation status from GsmStatus's listener. A
 * second test shows that PlayingStatus.onExit stops that listener from reporting. A third checks
 * that MessageParser decodes an LS reply wrapper and reports a parse failure for bytes that are
 * not one.
 */
package com.draletro.core.controlstreamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.draletro.core.datareport.appreport.ReportDispatcher;
import com.draletro.core.gameFlow.status.PlayingStatus;
import com.draletro.core.gameFlow.status.subGameStatus.GsmStatus;
import com.draletro.core.helper.AppListenerHelper;
import com.draletro.core.network.logic.helper.MessageParser;
import com.google.protobuf.nano.MessageNano;
import com.telderex.micro.proto.Cmd2Message;
import com.telderex.micro.proto.Detail;
import com.telderex.micro.proto.Info;
import com.telderex.micro.proto.ResponseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlStreamTest {

    /** A control packet as the cloud host sends it: little-endian head, size, type, payload. */
    private static byte[] packet(int head, int type, byte[] payload) {
        // Size counts the 4-byte type plus the payload. For the six-byte text "copied" this gives
        // a 14-byte buffer with size 10.
        return ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) head).putShort((short) (4 + payload.length)).putInt(type).put(payload).array();
    }

    @Test
    public void clipboardAndRotationPacketsBecomeEvents() {
        Context context = RuntimeEnvironment.getApplication();
        DataCenter.getInstance().getAppInfo().setContext(context);
        List<String> events = new ArrayList<>();
        AppListenerHelper.getInstance().addPlayStatusListener((status, v1, v2, code, msg) -> events.add(status + " " + v1 + " " + msg));
        ControlCallback callback = new ControlCallback() {
            public void onControlRenderReady() { }
            public void onControlEndStream() { }
            public void onControlRenderReady2() { }
            public void onScreenRotate(byte rotate) {
                events.add("rotate " + rotate);
            }
        };
        // Registered before dispatch so the rotate packet reaches onScreenRotate.
        ControlStreamManager.getInstance().addCallback(callback);
        // the playing state's listener tells the app the rotation: status 2054, value1
        new GsmStatus().registerListeners();

        byte[] clip = packet(2049, 50, "copied".getBytes(StandardCharsets.UTF_8));
        // The dispatcher takes the buffer and its length; the main looper is idled after both
        // packets so any events posted there have run before asserting.
        ControlStreamManager.getInstance().getDispatcher().dispatch(clip, clip.length);
        byte[] rotate = packet(2049, 38, new byte[] {1});
        ControlStreamManager.getInstance().getDispatcher().dispatch(rotate, rotate.length);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[2097 0 copied, rotate 1, 2054 1 screen rotate]", events.toString());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The payload text also becomes the primary clip on the system clipboard.
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ControlStreamManager.getInstance().release();
    }

    @Test
    public void aLeftPlayingStateNoLongerHearsTheControlStream() {
        List<String> events = new ArrayList<>();
        AppListenerHelper.getInstance().addPlayStatusListener((status, v1, v2, code, msg) -> events.add(status + " " + v1));
        // Only gsmStatus is set on the playing state, and onExit must unregister the listener it
        // registered, so the later rotate packet produces no status.
        PlayingStatus playing = new PlayingStatus();
        playing.gsmStatus = new GsmStatus();
        playing.gsmStatus.registerListeners();
        playing.onExit();

        byte[] rotate = packet(2049, 38, new byte[] {1});
        ControlStreamManager.getInstance().getDispatcher().dispatch(rotate, rotate.length);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", events.toString());
        ControlStreamManager.getInstance().release();
    }

    @Test
    public void lsReplyIsDecodedAndABrokenOneReported() {
        // Builds a nested reply: a Cmd2Message with token, seqId 7 and code 3, serialised into the
        // body of a ResponseWrapper with cmdId 2. parse unwraps both layers.
        Cmd2Message reply = new Cmd2Message();
        reply.head = new Info();
        reply.head.token = "tok";
        reply.resultInfo = new Detail();
        reply.resultInfo.seqId = 7;
        reply.resultInfo.code = 3;
        ResponseWrapper wrapper = new ResponseWrapper();
        wrapper.cmdId = 2;
        wrapper.body = MessageNano.toByteArray(reply);

        MessageParser.ParseResult result = new MessageParser().parse(MessageNano.toByteArray(wrapper));
        assertEquals("tok 7 3", result.token + " " + result.seqId + " " + result.retCode);

        // Three bytes that are not a valid wrapper make parse return null and record the
        // parse-failure report code with ReportDispatcher.
        assertNull(new MessageParser().parse(new byte[] {(byte) 0xff, 1, 2}));
        assertTrue(ReportDispatcher.getInstance().containsReport(ReportCode.CODE_REQ_LAUNCH_GAME_PARSE_MSG_FAIL));
    }
}
