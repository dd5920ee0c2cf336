package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draletro.server.GameServerStandIn;
import com.telderex.micro.account.SubAccountManager;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.event.EventReporter;
import com.telderex.micro.game.GameDataSource;
import com.telderex.micro.game.GamePresenter;
import com.telderex.micro.game.GameSession;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.micro.server.AppConfigServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    Application app;
    GameServerStandIn gameServer;
    AppConfigServerStandIn configServer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gameServer = new GameServerStandIn();
        configServer = new AppConfigServerStandIn(gameServer.getConfigUrl());
        GConfig.setAppConfigUrl(configServer.getAppConfigUrl());
        EventReporter.tracker.reporter.url = gameServer.getBaseUrl() + "/report";
    }

    GameActivity game;

    @After
    public void tearDown() {
        if (game != null) {
            ((GamePresenter) game.callback).release();
        }
        configServer.stop();
        gameServer.stop();
        GameSession.clear();
        SubAccountManager.instance = null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static String latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    GameActivity startGame() throws InterruptedException {
        GameActivity activity = game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GamePresenter presenter = (GamePresenter) activity.callback;
        waitFor(() -> ((GameDataSource) presenter.repository).appConfig != null);
        return activity;
    }

    /** Job 1: the launcher shows and saves its inputs and opens the game screen. */
    @Test
    public void debugLauncherRemembersInputsAndStartsGame() {
        PrefsHelper.putString("debug_area", "7");
        DebugActivity launcher = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("7", launcher.areaInput.getText().toString());

        launcher.vmidInput.setText("vm-1");
        launcher.logLayout.performClick();
        launcher.runButton.performClick();

        assertEquals("vm-1", PrefsHelper.getString2("debug_vmid"));
        assertTrue(PrefsHelper.getBoolean2("debug_log"));
        assertTrue(GConfig.isDebug());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /** Job 2: app config from its address, the session started, the loading screen, then the stream view. */
    @Test
    public void gameScreenLoadsConfigAndStartsStream() throws Exception {
        GameActivity activity = startGame();
        GameFragment fragment = activity.gameFragment;
        assertTrue(configServer.requests.contains("/app_config"));
        assertTrue(fragment.loadingVersion.getText().toString().startsWith("version: 1.64_"));
        assertEquals(View.VISIBLE, fragment.loadingLayout.getVisibility());
        ViewGroup render = fragment.rootView.findViewById(com.telderex.micro.R.id.game_render_view);
        waitFor(() -> render.getChildCount() > 0);
    }

    /** Job 3: status codes open their dialogs and toasts. */
    @Test
    public void statusCodesShowDialogsAndToasts() throws Exception {
        GameActivity activity = startGame();
        GamePresenter presenter = (GamePresenter) activity.callback;
        Bundle extras = new Bundle();
        extras.putString("message", "server error");

        presenter.statusListener.onStatus(2007, 0, false, extras);
        assertTrue(latestDialog().contains("server error|"));
        assertTrue(latestDialog().contains("Restart game|"));

        presenter.statusListener.onStatus(2006, 0, false, extras);
        assertTrue(latestDialog().contains("idle"));

        presenter.statusListener.onStatus(2052, 0, false, extras);
        assertEquals("Connection lost, reconnecting", ShadowToast.getTextOfLatestToast());

        presenter.statusListener.onStatus(2008, 0, false, bundle("rank", 3, "total", 9));
        assertEquals("Queue position 3 of 9", activity.rankText.getText().toString());
    }

    static Bundle bundle(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putInt((String) kv[i], (Integer) kv[i + 1]);
        }
        return b;
    }
}
