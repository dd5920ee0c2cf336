/*
 * Checks the messenger that YiKeManager hands out when no bridge service is present. A sent
 * message goes out on the player's stream connection as a type-1 packet whose header encodes the
 * returned id. An incoming ack with the same header completes the send callback with true. A send
 * that gets no ack is reported as false once its timeout has passed on the main looper.
 */
package com.telderex.micro.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draletro.core.helper.AppListenerHelper;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YiKeManager;
import com.telderex.sdk.YiKeMessenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacyMessengerTest {

    @After
    public void restoreWire() throws Exception {
        // Puts back the stream connection replaced by PlayerWire.install, so later tests are
        // unaffected.
        PlayerWire.remove();
    }

    @Test
    public void sendGoesOverGameDataChannelAckCompletesMissingAckTimesOut() throws Exception {
        List<byte[]> wire = PlayerWire.install();
        List<String> results = new ArrayList<>();
        EventTrack.initialize(RuntimeEnvironment.getApplication());
        // no bridge service on this device: the SDK hands out the device-mode messenger
        YiKeMessenger messenger = YiKeManager.getYiKeMessenger();
        // With no bridge service bound on the Robolectric device, the SDK must choose the
        // device-mode messenger.
        assertTrue(messenger instanceof LegacyMessenger);
        messenger.init(RuntimeEnvironment.getApplication(), (mid, payload) -> { });

        String id = messenger.sendMessage("hello", (ok, mid) -> results.add(ok + " " + mid));
        ByteBuffer out = ByteBuffer.wrap(wire.get(0));
        assertEquals(1, out.getShort());
        // The returned id is the header's id short and id long in hex, joined by a dash; for
        // example, 0x1a and 0x2b give "1a-2b".
        assertEquals(id, Integer.toHexString(out.getShort()) + "-" + Long.toHexString(out.getLong()));
        // The payload starts right after the 12-byte header.
        assertEquals("hello", new String(wire.get(0), 12, 5));

        // An ack is the sent header alone with the type changed from 1 to 3; byte 1 is the low
        // byte of the big-endian type short.
        byte[] ack = Arrays.copyOf(wire.get(0), 12);
        ack[1] = 3;
        AppListenerHelper.getInstance().dispatchGameData(ack);
        // The callback has already run with no looper idle, so the ack is handled on the calling
        // thread.
        assertEquals("[true " + id + "]", results.toString());

        String lost = messenger.sendMessage("lost", (ok, mid) -> results.add(ok + " " + mid));
        // Ten simulated seconds on the main looper are enough for the unacked send to time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("false " + lost, results.get(1));
        messenger.release();
    }
}
