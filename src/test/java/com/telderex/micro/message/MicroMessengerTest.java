/*
 * Checks the receive path of MicroMessenger. A game-data packet is delivered by AppListenerHelper
 * on a separate thread. The messenger must write a 12-byte ack to the player wire at once, but may
 * call its listener only on the main looper. The packet header is a type short, an id short and an
 * id long, followed by the payload. Text dispatches reach the same listener with a forwarding
 * prefix.
 */
package com.telderex.micro.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draletro.core.helper.AppListenerHelper;
import com.telderex.micro.messenger.PlayerWire;
import com.telderex.sdk.EventTrack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MicroMessengerTest {

    @After
    public void restoreWire() throws Exception {
        // Restores the real stream connection, because StreamFactory holds it in a static field
        // shared with later tests.
        PlayerWire.remove();
    }

    @Test
    public void gameDataIsAckedDecodedAndHandedToListenerOnMainThread() throws Exception {
        List<byte[]> wire = PlayerWire.install();
        List<String> got = new ArrayList<>();
        EventTrack.initialize(RuntimeEnvironment.getApplication());
        MicroMessenger messenger = MicroMessenger.getInstance();
        messenger.init(RuntimeEnvironment.getApplication());
        messenger.addMessageListener((mid, payload) -> got.add(mid + " " + payload));

        // 15 bytes: type 2, id parts 5 and 9L (2 + 2 + 8 header bytes), then the 3-byte payload
        // "pay".
        byte[] packet = ByteBuffer.allocate(15).putShort((short) 2).putShort((short) 5).putLong(9L)
                .put("pay".getBytes()).array();
        // the player hands game data over on its own thread
        Thread player = new Thread(() -> AppListenerHelper.getInstance().dispatchGameData(packet));
        player.start();
        // Joining the player thread ensures the ack has been written before the wire is read.
        player.join(5000);
        ByteBuffer ack = ByteBuffer.wrap(wire.get(0));
        // The ack repeats only the 12-byte header with the type changed to 3, and carries no
        // payload.
        assertEquals(12, wire.get(0).length);
        assertEquals(3, ack.getShort());
        assertEquals(5, ack.getShort());
        assertEquals(9L, ack.getLong());
        // Nothing is delivered yet, because the listener call is posted to the main looper and
        // that looper has not run.
        assertEquals(0, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets the message id as the two id parts in hex joined by a dash ("5-9"),
        // and the payload decoded as text.
        assertEquals("[5-9 pay]", got.toString());

        AppListenerHelper.getInstance().dispatchText("queue 3");
        shadowOf(Looper.getMainLooper()).idle();
        // Text dispatches are delivered as "from BE forward " plus the original text.
        assertEquals("from BE forward queue 3", got.get(1));
        messenger.release();
    }
}
