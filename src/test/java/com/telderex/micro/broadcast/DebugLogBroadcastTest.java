/*
 * Checks that the two log-switch broadcasts reach the receiver declared in the manifest and turn
 * GConfig's debug flag on and then off.
 */
package com.telderex.micro.broadcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telderex.micro.base.GConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugLogBroadcastTest {

    @Test
    public void manifestReceiverSwitchesLoggingOnAndOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package makes the broadcast explicit to this app, so it reaches the receiver
        // from the manifest.
        app.sendBroadcast(new Intent("yike.intent.action.open.log").setPackage(app.getPackageName()));
        // The receiver only runs once the main looper is idled, so the flag is read after this
        // call and not before.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GConfig.isDebug());
        app.sendBroadcast(new Intent("yike.intent.action.close.log").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GConfig.isDebug());
    }
}
