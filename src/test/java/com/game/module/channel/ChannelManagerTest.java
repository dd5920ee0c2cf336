/*
 * Checks under Robolectric that resolving the channel from a named class stores that class's
 * static fields as JSON in shared preferences. It also checks that the user information singleton
 * then reports the SDK version given in the game config, along with the package name, Android id
 * and startup time of the device.
 */
package com.game.module.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
    /** A channel class as a channel package would carry it. */
    static class TestChannel {
        static String CHANNEL_ID = "ch-42";
        static String REFERER = "store_a";
    }

    @Test
    public void channelFromClassIsSavedAndDeviceInfoFilled() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field single = ChannelManager.class.getDeclaredField("instance");
        single.setAccessible(true);
        // Clearing the static singleton by reflection makes getInstance build a new manager, so
        // channel state left by another test in the same JVM cannot satisfy these assertions.
        single.set(null, null); // a fresh process: no channel resolved yet
        ChannelManager.getInstance(ctx).select(ChannelManager.CHANNEL_MODE_FROM_CLASS)
                .init(new ChannelGameConfig(TestChannel.class.getName(), "4.3.9"));

        JSONObject saved = new JSONObject(ctx.getSharedPreferences(ChannelManager.SP_NAME_CHANNEL, 0)
                .getString(ChannelManager.SP_NAME_CHANNEL, ""));
        // The saved JSON keeps the static field names as keys, so CHANNEL_ID maps to the value
        // declared in TestChannel.
        assertEquals("ch-42", saved.getString("CHANNEL_ID"));

        UserInformation info = UserInformation.getInstance();
        info.initCellPhoneInfo(ctx);
        assertEquals("4.3.9", info.getData_sdk_version());
        assertEquals("h5_test", info.getData_publish_platform());
        assertEquals(ctx.getPackageName(), info.getData_package_name());
        // The assertion only requires an Android id 32 characters long, whatever its characters
        // are.
        assertEquals(32, info.getData_androidid().length());
        // The startup time is compared with the current time divided by 1000, so it is expected in
        // seconds, not milliseconds.
        assertTrue(info.getTcSatrtupTime() <= System.currentTimeMillis() / 1000);
    }
}
