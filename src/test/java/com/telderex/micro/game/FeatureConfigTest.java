/*
 * Runs the config loaders against a local config server. App config is loaded first, and feature
 * config is started only after the app config is stored in the data source. The feature config is
 * expected to set the theme color and to download a loading image, whose path and URL are saved in
 * shared prefs. The static context fields the loaders read are set beforehand, and the theme color
 * is reset in finally.
 */
package com.telderex.micro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import com.telderex.base.YiKeApp;
import com.telderex.micro.account.SubAccountManager;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.server.AppConfigServerStandIn;
import com.telderex.micro.theme.ThemeColorHolder;
import com.telderex.micro.tools.SharePrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FeatureConfigTest {

    /**
     * Idles the main looper for up to 5 seconds of real time, then asserts the condition so that a
     * timeout fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Job 4: app config, then the user group's feature config sets the theme and fetches the loading image. */
    @Test
    public void featureConfigAppliesThemeAndSavesLoadingImage() throws Exception {
        AppConfigServerStandIn server = new AppConfigServerStandIn(null);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The loaders read the context from these static fields, so all of them point at the
            // test app before any loader runs.
            YiKeApp.setContext(app);
            AppContext.application = app;
            SubAccountManager.getInstance().context = app;
            // The sub-account data is loaded before the loaders run, so feature config can use the
            // user group.
            SubAccountManager.getInstance().load();
            // The app-config URL is taken from the local server, so both loaders talk to it.
            GConfig.setAppConfigUrl(server.getAppConfigUrl());

            GameDataSource dataSource = new GameDataSource();
            new AppConfigLoader(dataSource, null).execute();
            waitFor(() -> dataSource.appConfig != null);
            // Started only after appConfig is set, so the feature loader finds the app config in
            // the same data source.
            new FeatureConfigLoader(dataSource, null).execute();
            waitFor(() -> dataSource.featureConfig != null);

            // #FF8800 is the theme color that the feature config is expected to give.
            assertEquals(Color.parseColor("#FF8800"), GConfig.getThemeColor(app));
            // The image is saved in the background, so the test waits for the path pref to be set
            // and then checks that the file is not empty.
            waitFor(() -> SharePrefsUtil.readValue(app, "loadingImagePath").length() > 0);
            assertTrue(new File(SharePrefsUtil.readValue(app, "loadingImagePath")).length() > 0);
            assertEquals(server.getBaseUrl() + "/loading.png", SharePrefsUtil.readValue(app, "loadingImageUrl"));
        } finally {
            // Both the GConfig color and ThemeColorHolder's static color are set back to 0, so
            // later tests start with no theme.
            GConfig.setThemeColor(0);
            ThemeColorHolder.color = 0;
            server.stop();
        }
    }
}
