/*
 * Drives a game session into the floating small window and back to the full game screen, using the
 * shared fixtures from GameScreens (startGame, waitFor, touch, gameServer, app). It first checks
 * that the window reuses the running session and render view and starts pinned to the right edge.
 * It then checks that a drag snaps the window to the left edge, that the audio button stores a
 * mute flag, and that a tap detaches the window and relaunches GameActivity. Finally it checks
 * that the relaunched screen adopts the same session, and that closing a second window sends
 * exactly one release without a second access.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.view.MotionEvent;

import com.draletro.play.binding.video.VideoBinding;
import com.telderex.micro.R;
import com.telderex.micro.floatwindow.GameFloatWindow;
import com.telderex.micro.game.GamePresenter;
import com.telderex.micro.tools.SharePrefsUtil;
import com.telderex.sdk.YiKe;

import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallWindowTest extends GameScreens {

    /** Job 7: the small window is dragged, snaps to the edge, mutes, and a tap returns to the game. */
    @Test
    public void smallWindowDragSnapMuteAndReturn() throws Exception {
        GameActivity activity = startGame();
        // Waits for the single access call so that a live session exists before the window is
        // opened.
        waitFor(() -> gameServer.on("/v1/api/access").size() == 1);
        YiKe session = ((GamePresenter) activity.callback).sdk;
        // Overlay permission must be granted, or minimizeToFloat has no window to attach.
        ShadowSettings.setCanDrawOverlays(true);
        activity.minimizeToFloat();
        // Advances the main looper by 1.5 s so the window's delayed attach work has run before its
        // fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        GameFloatWindow window = activity.floatWindow;
        assertTrue(window.attached);
        // the session goes on, drawn in the window
        assertSame(session, window.gameSdk);
        assertSame(window.rootView.findViewById(R.id.game_render_view), VideoBinding.getInstance().getView().getParent());
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The window starts snapped to the right edge, so x is the screen width minus the window
        // width; on a 1080 px screen with a 300 px window, x is 780.
        assertEquals(width - window.layoutParams.width, window.layoutParams.x);

        View mask = window.rootView.findViewById(R.id.mask_view);
        // A press at x 300 followed by a move to x 100 drags the window leftwards; on release it
        // is expected to snap to the nearer edge.
        touch(mask, MotionEvent.ACTION_DOWN, 300, 100);
        touch(mask, MotionEvent.ACTION_MOVE, 100, 150);
        touch(mask, MotionEvent.ACTION_UP, 100, 150);
        // The snap runs on the main looper, so 400 ms are advanced before x is checked against the
        // left edge, 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, window.layoutParams.x);

        window.rootView.findViewById(R.id.window_audio).performClick();
        // The mute choice is kept in shared preferences as the string "true", not as a boolean.
        assertEquals("true", SharePrefsUtil.readValue(app, "window_audio_mute"));

        // A press and release at the same point with no move in between counts as a tap, not a
        // drag.
        touch(mask, MotionEvent.ACTION_DOWN, 10, 10);
        touch(mask, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(!window.attached);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("launchFromSWindow", false));

        // the game screen takes the same session on; the window's close ends it
        GameActivity full = Robolectric.buildActivity(GameActivity.class, back).setup().get();
        // The float menu appears only once the screen has finished setting up, so its presence is
        // used as the ready signal.
        waitFor(() -> full.floatMenu != null);
        assertSame(session, ((GamePresenter) full.callback).sdk);
        assertSame(full.gameFragment.rootView.findViewById(R.id.game_render_view), VideoBinding.getInstance().getView().getParent());
        full.minimizeToFloat();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        full.floatWindow.rootView.findViewById(R.id.window_close).performClick();
        // Closing the window, unlike tapping it, ends the session; the access count staying at 1
        // shows that the round trip never opened a second session.
        waitFor(() -> gameServer.on("/v1/api/release").size() == 1);
        assertEquals(1, gameServer.on("/v1/api/access").size());
    }
}
