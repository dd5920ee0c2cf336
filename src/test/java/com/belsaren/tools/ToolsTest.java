/*
 * Robolectric tests of ThreadedLoader and NetworkStateManager. The first test checks that compute
 * runs on a thread whose name starts with "NetWork IO #" and that deliver runs on the main looper.
 * The second feeds Wi-Fi and then mobile network info through a shadow ConnectivityManager and
 * connectivity broadcasts, and checks the type numbers the manager reports. waitMain drives the
 * main looper, because Robolectric runs queued main-thread work only when that looper is idled.
 */
package com.belsaren.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * This runs up to 500 rounds of idling the main looper and waiting 10 ms, so it gives up after
     * about 5 seconds; the callers' assertions then fail if the latch never opened.
     */
    private static void waitMain(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 500 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void loaderComputesOnNetworkPoolAndDeliversOnMain() throws Exception {
        // seen[0] records the compute thread's name; seen[1] records the delivered data, or "off
        // main" if delivery left the main thread.
        final String[] seen = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        new ThreadedLoader<String>() {
            @Override
            public String compute() {
                seen[0] = Thread.currentThread().getName();
                return "data";
            }

            @Override
            public void deliver(String data) {
                seen[1] = Looper.myLooper() == Looper.getMainLooper() ? data : "off main";
                done.countDown();
            }
        }.execute();
        waitMain(done);
        assertTrue(seen[0], seen[0].startsWith("NetWork IO #"));
        assertEquals("data", seen[1]);
    }

    @Test
    public void networkTypeChangeReachesListener() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStateManager manager = new NetworkStateManager(app);
        // 1 is the type the manager reports for the connected Wi-Fi network set above.
        assertEquals(1, manager.getNetworkType());
        final AtomicInteger heard = new AtomicInteger(-1);
        final CountDownLatch changed = new CountDownLatch(1);
        manager.addListener(type -> {
            heard.set(type);
            changed.countDown();
        });
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        app.sendBroadcast(change);
        // Idling delivers the first broadcast to the manager's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // This polls for up to about 5 seconds until the manager marks itself connected, so the
        // switch to mobile happens only after the first broadcast has been handled.
        for (int i = 0; i < 500 && !manager.connected; i++) Thread.sleep(10);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(change);
        waitMain(changed);
        // 2 is the type reported for the mobile network, heard through the listener added above.
        assertEquals(2, heard.get());
    }
}
