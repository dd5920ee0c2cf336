/*
 * Checks MessengerImpl when the bridge app's service is reachable through BridgeHub. A fake
 * service is registered for the bridge component, so binding succeeds within Robolectric. The test
 * follows one message from being queued before the connection exists, through the flush on connect
 * and the ack, to the callback. It then checks that incoming data is acked and delivered, and that
 * a send with no ack fails once its timeout passes. Work moves between the dispatcher's handler
 * looper and the main looper, so each phase idles the looper that owns the next step.
 */
package com.telderex.micro.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.ralmevex.ls.bridge.BridgeInterface;
import com.ralmevex.ls.bridge.OnInvokeListener;
import com.telderex.hub.BridgeHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessengerImplTest {

    /** The bridge app's service side: records what it is sent, and holds the app's listener. */
    static class FakeBridge extends BridgeInterface.Stub {
        /**
         * A thread-safe list, because sendData can be called from binder or dispatcher threads
         * while the test thread reads it.
         */
        final List<byte[]> sent = new CopyOnWriteArrayList<>();
        /**
         * Only one listener is held; a second addListener replaces the first.
         */
        OnInvokeListener listener;

        @Override
        public boolean sendData(byte[] data) {
            sent.add(data);
            return true;
        }

        @Override
        public void addListener(OnInvokeListener l) {
            listener = l;
        }

        @Override
        public void removeListener(OnInvokeListener l) {
            // Clears the listener whatever argument is passed.
            listener = null;
        }
    }

    /**
     * Polls for up to 200 × 10 ms, that is 2 s, and then fails the assertion with the expected
     * size if the list is still too short.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Thread.sleep(10);
        }
        assertTrue("waited for " + size + " items", list.size() >= size);
    }

    @Test
    public void sendAckReceiveAndTimeoutThroughBridgeService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeBridge bridge = new FakeBridge();
        // Any bindService call for the bridge component gets the fake as its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.ralmevex.ls.bridge", "BridgeService"), bridge);
        // Clears the singleton so that init builds a new hub, with a new dispatcher, that binds to
        // this test's fake.
        BridgeHub.instance = null;
        List<String> received = new CopyOnWriteArrayList<>();
        List<String> results = new CopyOnWriteArrayList<>();

        MessengerImpl messenger = new MessengerImpl();
        messenger.init(app, (mid, payload) -> received.add(payload));

        // sent before the service is connected: re-queued, then flushed on connect
        String id = messenger.sendMessage("hello", (ok, mid) -> results.add(ok + " " + mid));
        // Running only the dispatcher looper processes the send while the service is still
        // unbound, so the message stays in the pending queue.
        shadowOf(BridgeHub.instance.dispatcher.handler.getLooper()).idle();
        assertEquals(1, BridgeHub.instance.dispatcher.pendingQueue.size());
        // Idling the main looper delivers the service connection, which flushes the pending
        // message to sendData.
        shadowOf(Looper.getMainLooper()).idle();
        // The flush may finish off the test thread, so the sent list is polled rather than read at
        // once.
        waitFor(bridge.sent, 1);
        ByteBuffer out = ByteBuffer.wrap(bridge.sent.get(0));
        assertEquals(1, out.getShort());
        assertEquals(id, Integer.toHexString(out.getShort()) + "-" + Long.toHexString(out.getLong()));
        assertEquals("hello", new String(bridge.sent.get(0), 12, 5));

        // the ack (type 3, same header) completes the callback on the main thread
        byte[] ack = bridge.sent.get(0).clone();
        ack[1] = 3;
        // Only the 12-byte header is returned, because an ack carries no payload.
        bridge.listener.onReceiveData(java.util.Arrays.copyOf(ack, 12));
        // Ack callbacks are posted to the main looper, so it must run before the results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true " + id + "]", results.toString());

        // an incoming data packet is acked back and handed to the listener
        byte[] in = ByteBuffer.allocate(14).putShort((short) 2).putShort((short) 7).putLong(9L)
                .put("hi".getBytes()).array();
        bridge.listener.onReceiveData(in);
        waitFor(received, 1);
        assertEquals("hi", received.get(0));
        // The second packet sent to the service is the ack for the incoming data, with type 3.
        assertEquals(3, ByteBuffer.wrap(bridge.sent.get(1)).getShort());

        // no ack: the 20 s timeout reports failure
        String lost = messenger.sendMessage("lost", (ok, mid) -> results.add(ok + " " + mid));
        // 21 s on the dispatcher looper moves past the 20 s ack timeout; the failure callback is
        // then posted to the main looper, which is idled next.
        shadowOf(BridgeHub.instance.dispatcher.handler.getLooper()).idleFor(Duration.ofSeconds(21));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false " + lost, results.get(1));
        messenger.release();
    }
}
