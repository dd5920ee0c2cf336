/*
 * Tests MicroManager's start-up from manifest meta-data. The first test goes through attach, init
 * and activityInit, then pushes a running config that the SDK presenter picks up, and ends with a
 * cloud game launch. The second test checks the error messages for a missing access key, a
 * relative assets path, and a config set after the mode was fixed. The meta-data is written into
 * the shadow package info before MicroManager reads it.
 */
package com.telderex.micro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.telderex.micro.base.GConfig;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.presenter.GamePresenter;
import com.telderex.play.YiKeImpl;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YiKeManager;
import com.telderex.sdk.YikeProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MicroManagerTest {

    /**
     * Takes key and value pairs in turn, so an odd number of arguments would fail on pairs[i + 1].
     * The whole meta-data Bundle of the app's package info is replaced, so keys from an earlier
     * call do not remain.
     */
    private static Application withMetaData(String... pairs) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            meta.putString(pairs[i], pairs[i + 1]);
        }
        // The meta-data is set on Robolectric's mutable package info, so later calls to
        // getApplicationInfo with meta-data see these keys.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        return app;
    }

    @Test
    public void bootstrapFromManifestThenRunningConfigAndLaunch() throws Exception {
        Application app = withMetaData("MICRO_APP_ID", "app1", "MICRO_BIZ_ID", "7", "MICRO_ACCESS_KEY", "key",
                "MICRO_SECRET", "secret", "MICRO_GAME_GID", "1001", "MICRO_GAME_CONFIG_URL", "http://127.0.0.1:1/app_config");
        // Both paths are absolute, and the second test shows that a relative assets path is
        // refused.
        MicroManager.attach(app, "/data/micro/assets", "/data/micro/lib");
        MicroManager.init(app, new Bundle());
        MicroManager.activityInit(app);
        assertEquals("app1", GConfig.getAppId());
        assertEquals(0, GConfig.getMicroType());
        // With no resources downloaded and no cloud run, both checks are expected to be false
        // right after start-up.
        assertFalse(MicroManager.isLocalGameReady(app));
        assertFalse(MicroManager.isRunningCloud(app));

        // the SDK's presenter subscribes to the sticky config event
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YiKe yike = YiKeManager.createYiKeInstance(activity);
        Bundle init = new Bundle();
        init.putString("accessKey", "key");
        yike.init(activity, init, null);
        // The event is only delivered to the presenter after the main looper is idled on the next
        // line, so the three asserts below have to come after it.
        MicroManager.setRunningConfig(true, "http://127.0.0.1:1/res.zip", "abc", 10L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GConfig.isSupportOneInstall());
        assertEquals("http://127.0.0.1:1/res.zip", YikeProperties.get("resUrl"));
        assertNotNull(((GamePresenter) ((YiKeImpl) yike).presenter).secondaryDownloader);

        // The launch is read back as the next activity started from the test activity, and it is
        // expected to name GameActivity.
        MicroManager.startCloudGame(activity);
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        yike.release();
    }

    @Test
    public void missingValuesAndBadPathsAreRefused() {
        // Only the app and business ids are given, so no access key is present for init to read.
        Application app = withMetaData("MICRO_APP_ID", "app1", "MICRO_BIZ_ID", "7");
        try {
            // The boolean overload of init is expected to throw at once because of the missing
            // access key.
            MicroManager.init(app, false);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Initialization failed because accessKey is empty", e.getMessage());
        }
        try {
            // A path without a leading slash is refused with "assetsPath illegal".
            MicroManager.attach(app, "relative/assets");
            fail();
        } catch (RuntimeException e) {
            assertEquals("assetsPath illegal", e.getMessage());
        }
        try {
            MicroManager.setRunningConfig(true, "http://127.0.0.1:1/res.zip", "abc");
            fail();
        } catch (IllegalArgumentException e) {
            // the failed init had already fixed the APK mode (microType 2)
            assertEquals("Init has set the microType and cannot be changed", e.getMessage());
        }
    }
}
