/*
 * Covers small helpers. RttWindow keeps the newest samples up to its size and gives a max and a
 * trimmed mean. Other checks cover the activity-available test, file-size formatting, the install
 * intent built through the file provider, and whether the bridge service is found in the package
 * manager.
 */
package com.telderex.micro.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.telderex.micro.tools.ActivityUtils;
import com.telderex.micro.tools.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void gameScreenAndDownloadHelpers() throws Exception {
        // The window holds at most 10 samples.
        RttWindow window = new RttWindow(10);
        for (int rtt = 10; rtt <= 100; rtt += 10) {
            window.add(rtt);
        }
        // The 11th sample pushes out the oldest one (10), so the window holds 20, 30, up to 100,
        // and then 200.
        window.add(200);
        // The mean drops the two lowest (20, 30) and the two highest (100, 200):
        // (40+50+60+70+80+90)/6 = 390/6 = 65.
        assertEquals(200, window.max());
        assertEquals(65f, window.trimmedMean(), 0.001f);   // 40..90 of 20..200

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertTrue(ActivityUtils.isActivityAvailable(activity));
        // 1536 / 1024 = 1.5, which is printed with two decimals and a KB unit.
        assertEquals("1.50KB", SystemUtils.formatFileSize(1536));

        SystemUtils.toInstallApk(activity, "/data/game.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The content URI is the package name plus ".micro.fileprovider", then the "root" path,
        // then the absolute file path.
        assertEquals("content://" + activity.getPackageName() + ".micro.fileprovider/root/data/game.apk",
                install.getData().toString());

        // At first no service answers the bridge's bind action, so the check fails.
        assertFalse(DeviceUtils.isBridgeServiceAvailable(activity));
        ComponentName service = new ComponentName("com.ralmevex.ls.bridge", "BridgeService");
        // The check passes only once the bridge service component is listed with an intent filter
        // for its BIND_CREATE action.
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.ralmevex.ls.bridge.BIND_CREATE"));
        assertTrue(DeviceUtils.isBridgeServiceAvailable(activity));

        // After finish the activity no longer counts as available.
        activity.finish();
        assertFalse(ActivityUtils.isActivityAvailable(activity));
    }

    @Test
    public void trimmedMeanOfFewSamplesAveragesAll() {
        RttWindow window = new RttWindow(10);
        window.add(40);
        window.add(10);
        window.add(30);
        window.add(20);
        // With four samples nothing is trimmed: (40+10+30+20)/4 = 25, and the order of adding does
        // not matter.
        assertEquals(25f, window.trimmedMean(), 0.001f);
    }
}
