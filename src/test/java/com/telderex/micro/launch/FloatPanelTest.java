/*
 * Opens the floating settings panel on a game started with its feature config, then works each
 * panel item and checks the effect. The quality items set the shared engine's bit rate, and
 * repeated version clicks enable the log terminal. The ad banner opens a WebViewActivity, and the
 * suspend switch confirms a one-hour keep-alive, shown as a toast and stored as a property.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.view.MotionEvent;

import com.draletro.core.api.APIFactory;
import com.draletro.play.api.PlayBitRate;
import com.telderex.micro.activities.WebViewActivity;
import com.telderex.micro.floatmenu.FloatMenuImpl;
import com.telderex.micro.tools.SharePrefsUtil;
import com.telderex.sdk.YikeProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest extends GameScreens {

    /** Job 5: floating button with water-ball progress opens the settings panel; its items act. */
    @Test
    public void floatingButtonAndSettingsPanel() throws Exception {
        GameActivity activity = startWithFeatures();
        // The float button shows the same progress as a whole percent, so 42f reads "42%". The
        // water view keeps the raw float.
        activity.setProgress(42f);
        assertEquals("42%", activity.progressView.getText().toString());
        assertEquals(42f, activity.waterView.progress, 0f);

        View fab = ((FloatMenuImpl) activity.floatMenu).builder.view;
        // A DOWN then an UP at the same point, with no move in between, acts as a tap. The
        // assertion below expects this tap to show the settings panel dialog.
        touch(fab, MotionEvent.ACTION_DOWN, 5, 5);
        touch(fab, MotionEvent.ACTION_UP, 5, 5);
        FloatSettingPanel panel = activity.settingPanel;
        assertTrue(panel.dialog.isShowing());

        // each of the four quality items sets the engine's bit-rate level
        for (int i = 0; i < 4; i++) {
            panel.qualityChoose.getChildAt(i).performClick();
            // Item i must give PlayBitRate.values()[i], so the order of the quality items and the
            // enum order must agree. The engine is read back through APIFactory's shared instance.
            assertEquals(PlayBitRate.values()[i], APIFactory.createILightPlay().getBitRate());
        }

        // Six clicks on the version text turn the log terminal on. The preference is stored as the
        // string "true".
        for (int i = 0; i < 6; i++) {
            panel.versionText.performClick();
        }
        assertEquals("true", SharePrefsUtil.readValue(app, "log_terminal"));

        assertTrue(panel.adBannerImage.isShown());
        panel.adBannerImage.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The banner's target is the config server's base url plus "/ad", passed as the intent's
        // data.
        assertEquals(configServer.getBaseUrl() + "/ad", web.getDataString());

        // Checking the switch opens a duration dialog that lists the one-hour option. Its second
        // button confirms the choice.
        panel.suspendSwitch.setChecked(true);
        assertTrue(latestDialog().contains("1小时|"));
        ShadowDialog.getLatestDialog().findViewById(com.telderex.micro.R.id.second).performClick();
        // Idling the main looper lets the toast posted by the confirm appear before ShadowToast
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("游戏将保持运行 1\u5c0f\u65f6", ShadowToast.getTextOfLatestToast());
        assertEquals("true", YikeProperties.get("suspend_start"));
    }
}
