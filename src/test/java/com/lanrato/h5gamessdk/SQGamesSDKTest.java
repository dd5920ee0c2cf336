/*
 * Runs SQGamesSDK init against a local HttpServer on a free port. It checks the synchronous
 * success code of init, the fields of the first-launch report that init posts to the server, and
 * that login then opens SDKLoginActivity. Channel data comes from the default assets config, and
 * the tap clock is reset before each test.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.game.module.channel.ChannelGameConfig;
import com.game.module.channel.ChannelManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SQGamesSDKTest {

    @org.junit.Before
    public void freshTapClock() throws Exception {
        java.lang.reflect.Field last = com.branefen.baselibs.utils.SDKUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The tap time is static and outlives a test, so resetting it lets the login tap below
        // count as a first tap.
        last.setLong(null, 0); // a fresh process: no earlier tap
    }

    @Test
    public void initReportsFirstLaunchToLocalServerAndLoginOpensSignInPage() throws Exception {
        final BlockingQueue<String> posts = new ArrayBlockingQueue<>(4);
        // Port 0 makes the system choose a free port, which is read back into the base URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/first_report_v2", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            // The whole body is URL-decoded once so that assertions can match JSON text such as
            // "os_v":35 that sits inside form fields.
            posts.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            // Answers each report with a JSON code of 1.
            byte[] answer = "{\"code\":1}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            UrlManager.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            ChannelManager.getInstance(game).select(ChannelManager.CHANNEL_MODE_FROM_ASSETS)
                    .init(new ChannelGameConfig(ChannelManager.DEFAULT_CONFIG_FILE_NAME, "4.3.9"));
            final int[] initCode = new int[1];
            SQGamesSDK.getInstance().sqSDKInit(game, new SQSDKCallback() {
                @Override
                public void onSuccess(int code, Bundle data) {
                    initCode[0] = code;
                }

                @Override
                public void onFailure(int code, String msg) {
                    initCode[0] = code;
                }
            });
            // init is expected to call back before returning, with code 10000; the array lets the
            // anonymous callback write the result.
            assertEquals(10000, initCode[0]);

            String post = null;
            // The report is posted off the test thread; each round idles the main looper and then
            // waits up to 50 ms, for up to 100 rounds (about 5 s).
            for (int i = 0; i < 100 && post == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                post = posts.poll(50, TimeUnit.MILLISECONDS);
            }
            assertNotNull(post);
            assertTrue(post, post.contains("ACTION=startup"));
            assertTrue(post, post.contains("\"os_v\":35"));
            assertTrue(post, post.contains("&gid=1001&"));
            // apitoken must be exactly 20 lowercase hex digits, followed by another field or the
            // end of the body.
            assertTrue(post, post.matches("(?s).*apitoken=[0-9a-f]{20}(&.*|$)"));

            // login is called with a null callback and is expected to open the sign-in page
            // anyway.
            SQGamesSDK.getInstance().sqSDKLogin(game, null);
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(SDKLoginActivity.class.getName(), page.getComponent().getClassName());
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving the port bound.
            server.stop(0);
        }
    }
}
