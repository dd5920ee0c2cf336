/*
 * Covers the debug launcher and the game screen's start. The launcher fills its inputs from saved
 * preferences, filters the vm id to digits, saves its choices and opens GameActivity. The game
 * screen fetches its app config, shows a loading screen with the version, attaches the render
 * view, loads the feature config once the engine reports its area, and shows the queue rank.
 * Status codes sent to the presenter's listener must open the matching dialog or toast.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.game.GamePresenter;
import com.telderex.micro.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends GameScreens {

    /** Job 1: the launcher shows and saves its inputs and opens the game screen. */
    @Test
    public void debugLauncherRemembersInputsAndStartsGame() throws Exception {
        // The area is saved before the activity is built, so that its setup can copy it into the
        // area input.
        PrefsHelper.putString("debug_area", "7");
        DebugActivity launcher = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("7", launcher.areaInput.getText().toString());

        // the vm id is typed: the field takes digits only
        for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_2}) {
            // Typing 1, A, 2 leaves "12" in the field, and the run button saves that as
            // debug_vmid.
            launcher.vmidInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // A click on the log row turns the log option on, which the run button saves as debug_log.
        launcher.logLayout.performClick();
        launcher.runButton.performClick();

        assertEquals("12", PrefsHelper.getString("debug_vmid"));
        assertTrue(PrefsHelper.getBoolean("debug_log"));
        assertTrue(GConfig.isDebug());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // with the debug switch on the game still gets its area and starts the stream
        Robolectric.buildActivity(GameActivity.class, next).setup();
        waitFor(() -> GameFlowManager.getInstance().hasPassed(GameFlowState.startGsmAndLs));
    }

    /** Job 2: app config from its address, the session started, the loading screen, then the stream view. */
    @Test
    public void gameScreenLoadsConfigAndStartsStream() throws Exception {
        // A queue rank of 4 on the game server is what the rank text reports below as position 4
        // of 4.
        gameServer.queueRank = 4;
        GameActivity activity = startGame();
        GameFragment fragment = activity.gameFragment;
        assertTrue(configServer.requests.contains("/app_config"));
        assertTrue(fragment.loadingVersion.getText().toString().startsWith("version: 1.64_"));
        assertEquals(View.VISIBLE, fragment.loadingLayout.getVisibility());
        ViewGroup render = fragment.rootView.findViewById(com.telderex.micro.R.id.game_render_view);
        // The render view gains a child once the stream view is attached, which may happen after
        // setup returns, so this polls.
        waitFor(() -> render.getChildCount() > 0);
        // the engine tells the allocated area: its uuid is shown and the feature config loaded
        waitFor(() -> activity.settingPanel.userIdText.getText().toString().matches("ID: [1-9][0-9]*"));
        waitFor(() -> configServer.requests.contains("/feature_config"));
        // The queue text is built from the queueRank set at the start of the test.
        assertEquals("排队中，第4位，共4人", activity.rankText.getText().toString());
    }

    /** Job 3: status codes open their dialogs and toasts. */
    @Test
    public void statusCodesShowDialogsAndToasts() throws Exception {
        GameActivity activity = startGame();
        GamePresenter presenter = (GamePresenter) activity.callback;
        Bundle extras = new Bundle();
        extras.putString("message", "server error");

        // 2007 shows the message from the extras plus a restart button. Both appear as separate
        // entries in latestDialog's '|'-joined text.
        presenter.statusListener.onStatus(2007, 0, false, extras);
        assertTrue(latestDialog().contains("server error|"));
        assertTrue(latestDialog().contains("重启游戏|"));

        presenter.statusListener.onStatus(2006, 0, false, extras);
        assertTrue(latestDialog().contains("很久没有操作"));

        // 2052 only posts a toast, read back through ShadowToast.
        presenter.statusListener.onStatus(2052, 0, false, extras);
        assertEquals("连接已断开，正在重连", ShadowToast.getTextOfLatestToast());
    }
}
