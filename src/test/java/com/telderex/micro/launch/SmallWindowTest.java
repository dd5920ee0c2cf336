package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.view.MotionEvent;

import com.telderex.micro.floatwindow.GameFloatWindow;
import com.telderex.micro.tools.SharePrefsUtil;

import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallWindowTest extends GameScreens {

    /** Job 7: the small window is dragged, snaps to the edge, mutes, and a tap returns to the game. */
    @Test
    public void smallWindowDragSnapMuteAndReturn() throws Exception {
        GameActivity activity = startGame();
        ShadowSettings.setCanDrawOverlays(true);
        activity.minimizeToFloat();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        GameFloatWindow window = activity.floatWindow;
        assertTrue(window.attached);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width - window.layoutParams.width, window.layoutParams.x);

        View mask = window.rootView.findViewById(com.telderex.micro.R.id.mask_view);
        touch(mask, MotionEvent.ACTION_DOWN, 300, 100);
        touch(mask, MotionEvent.ACTION_MOVE, 100, 150);
        touch(mask, MotionEvent.ACTION_UP, 100, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, window.layoutParams.x);

        window.rootView.findViewById(com.telderex.micro.R.id.window_audio).performClick();
        assertEquals("true", SharePrefsUtil.readValue(app, "window_audio_mute"));

        touch(mask, MotionEvent.ACTION_DOWN, 10, 10);
        touch(mask, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(!window.attached);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("launchFromSWindow", false));
    }
}
