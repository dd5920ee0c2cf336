/*
 * Tests DeviceInfo after init: package name, model, network type, screen resolution text, and the
 * OAID and VAID callbacks. The network and a cached OAID are arranged through Robolectric
 * beforehand. DeviceInfo and OaidHelper keep static state, so the first test clears it before
 * init. idleUntil polls the main looper until a callback list reaches a given size or five seconds
 * pass.
 */
package com.galrotor.component.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galrotor.component.deviceinfo.impl.HuaweiOaidImpl;
import com.galrotor.component.deviceinfo.impl.ZteOaidImpl;
import com.galrotor.component.deviceinfo.oaidsupport.OaidHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * Returns quietly on timeout, leaving the caller's assertEquals to report any shortfall.
     */
    private static void idleUntil(List<String> got, int size) throws InterruptedException {
        for (int i = 0; i < 500 && got.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void deviceInfoAndIdsFromTheDefaultPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected mobile network with LTE subtype, which getNetworkTypeString is
        // expected to report as 4G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // Stores an OAID in the preference file that the cache reads, so getOAID can answer from
        // it first.
        app.getSharedPreferences("sp_oaid_cache", Context.MODE_PRIVATE).edit().putString("oaid", "cached-oaid").commit();
        // Static state of another test in this process (DeviceInfo keeps its first context).
        DeviceInfo.appContext = null;
        OaidHelper.initialized = false;
        OaidHelper.oaid = null;
        OaidHelper.vaid = null;
        DeviceInfo.init(app, "cert");

        assertEquals(app.getPackageName(), DeviceInfo.getPackageName());
        assertEquals(Build.MODEL, DeviceInfo.getDeviceModel());
        assertEquals("4G", DeviceInfo.getNetworkTypeString());
        Rect screen = DeviceInfo.getScreenSize();
        // The text is the longer side, a star, then the shorter side: a 1080 by 1920 screen gives
        // 1920*1080 in either orientation.
        assertEquals(Math.max(screen.right, screen.bottom) + "*" + Math.min(screen.right, screen.bottom),
                DeviceInfo.getScreenResolutionRatio());

        List<String> oaid = new CopyOnWriteArrayList<>();
        // Two callbacks are expected: the cached value first, then an empty string from the live
        // lookup.
        DeviceInfo.getOAID(oaid::add);
        idleUntil(oaid, 2);
        assertEquals(Arrays.asList("cached-oaid", ""), oaid);

        List<String> vaid = new CopyOnWriteArrayList<>();
        // No VAID was cached, so the single callback is expected to be empty.
        DeviceInfo.getVAID(vaid::add);
        idleUntil(vaid, 1);
        assertEquals(Arrays.asList(""), vaid);
    }

    @Test
    public void absentVendorServicesGiveNoId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> got = new CopyOnWriteArrayList<>();
        // The lookups run on a separate thread so the test thread stays free to idle the main
        // looper while they work.
        new Thread(() -> {
            got.add(new HuaweiOaidImpl(app).getOaid());
            got.add(new ZteOaidImpl(app).getOaid());
        }).start();
        idleUntil(got, 2);
        // With neither vendor service present, each lookup returns an empty string, not null.
        assertEquals(Arrays.asList("", ""), got);
    }
}
