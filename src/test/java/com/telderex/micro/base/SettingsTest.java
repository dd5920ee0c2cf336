package com.telderex.micro.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telderex.base.YiKeApp;
import com.telderex.micro.R;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.config.GameConfig;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.micro.tools.SharePrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void themeColourAndPrefsStores() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.application = app;
        // resource default, then the saved preference, then the value set in memory
        assertEquals(app.getResources().getColor(R.color.micro_theme_primary_color), GConfig.getThemeColor(app));
        SharePrefsUtil.writeKeyValue(app, "themeColor", "123");
        assertEquals(123, GConfig.getThemeColor(app));
        GConfig.setThemeColor(0xff00ff00);
        assertEquals(0xff00ff00, GConfig.getThemeColor(app));
        assertEquals(String.valueOf(0xff00ff00), SharePrefsUtil.readValue(app, "themeColor"));

        YiKeApp.setContext(app);
        PrefsHelper.putString("area", "sh-1");
        PrefsHelper.putBoolean("yike_legal_check", true);
        assertEquals("sh-1", PrefsHelper.getString("area"));
        assertTrue(PrefsHelper.getBoolean("yike_legal_check"));
        assertFalse(PrefsHelper.getBoolean("missing"));
        assertEquals(app.getExternalCacheDir() + "/games", GameConfig.getGamesDir(app));
    }
}
