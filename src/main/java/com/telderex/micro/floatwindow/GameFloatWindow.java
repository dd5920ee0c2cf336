/*
 * Shows a running game inside a system overlay window. The constructor prepares the layout params,
 * inflates the view and wires up click handling. Handler message 1 is acted on only while
 * attached: it positions the window, points gameSdk at the render view, applies the saved mute
 * preference and reveals the controls. Clicks end the session, go back to GameActivity or toggle
 * audio. Detach removes the view and clears the FloatWindowManager's weak reference when that
 * reference still names this window.
 */
package com.telderex.micro.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telderex.micro.R;
import com.telderex.micro.game.GameSession;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.tools.SharePrefsUtil;
import com.telderex.sdk.OnStatusListener;
import com.telderex.sdk.YiKe;

public class GameFloatWindow implements View.OnClickListener {
    /**
     * True while rootView is in windowManager; detach, moveTo and the handler check it before
     * touching the view.
     */
    public boolean attached;
    public Context context;
    public View rootView;
    public YiKe gameSdk;
    /**
     * Must be a WindowCallbackBridge when non-null, since detach casts it to reach the
     * FloatWindowManager.
     */
    public WindowCallback manager;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Handler handler;

    public OnStatusListener statusListener = new OnStatusListener() {
        @Override
        public void onStatus(int event, int errcode, boolean exit, Bundle data) {
            LogUtil.d("GameFloatWindow", "onStatus: " + event);
            // Event 2006 only calls setActiveState; for any other event the session ends only when
            // exit is true, which clears GameSession, removes the overlay and releases gameSdk.
            if (event != 2006) {
                if (exit) {
                    GameSession.clear();
                    detach();
                    gameSdk.release();

                    GameFloatWindow.this.detach();
                }
            } else {
                gameSdk.setActiveState();
            }
        }
    };

    public GameFloatWindow(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input stays with the window underneath and
        // touches outside pass through; layout-no-limits lets the window sit past the screen
        // edges.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.layoutParams.windowAnimations = 0;
        // TYPE_APPLICATION_OVERLAY is the overlay type required from API 26; older versions use
        // TYPE_SYSTEM_ALERT.
        this.layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        // region Init window content views
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.rootView = inflater.inflate(R.layout.float_gamewindow_layout, null);
        this.rootView.findViewById(R.id.window_close).setOnClickListener(this);
        this.rootView.findViewById(R.id.mask_view).setOnClickListener(this);
        this.rootView.findViewById(R.id.window_audio).setOnClickListener(this);
        // endregion

        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Checking attached stops a message queued before detach from calling
                // updateViewLayout on a removed view.
                if (msg.what == 1 && attached) {
                    DisplayMetrics dm = GameFloatWindow.this.context.getResources().getDisplayMetrics();
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    // x is the screen width minus the window width: a 1080-pixel screen and a
                    // width of 360 give x 720, so the right edges line up, with y at 0.
                    layoutParams.x = dm.widthPixels - layoutParams.width;
                    layoutParams.y = 0;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    // The listener and render target are set before resume is called, and then the
                    // stored mute choice is applied again.
                    gameSdk.setOnStatusListener(statusListener);
                    gameSdk.setRenderTarget((ViewGroup) rootView.findViewById(R.id.game_render_view));
                    gameSdk.resume();

                    ImageView audioIcon = (ImageView) rootView.findViewById(R.id.window_audio);
                    String audioMute = SharePrefsUtil.readValue(GameFloatWindow.this.context, "window_audio_mute");
                    // Only the stored string "true" mutes; a missing value or any other value
                    // leaves audio on.
                    if (String.valueOf(true).equals(audioMute)) {
                        gameSdk.setAudioMute(true);
                        audioIcon.setImageResource(R.drawable.ic_window_mute);
                    } else {
                        gameSdk.setAudioMute(false);
                        audioIcon.setImageResource(R.drawable.ic_window_audio);
                    }
                    rootView.findViewById(R.id.game_render_view).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.window_close).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.window_audio).setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    /**
     * Detach the floating window.
     *
     */
    public void detach() {
        // Removal runs only while attached, so repeated calls skip it; the queued message is
        // dropped either way.
        if (attached) {
            windowManager.removeView(rootView);

            if (manager != null) {
                // Drop the manager's reference if it still points to this window
                WindowCallbackBridge bridge = (WindowCallbackBridge) manager;
                GameFloatWindow current = bridge.manager.windowRef != null
                        ? bridge.manager.windowRef.get() : null;
                if (current != null && current == this) {
                    bridge.manager.windowRef = null;
                }
            }

            attached = false;
        }

        handler.removeMessages(1);
    }

    /**
     * Resume the game, also destory the float window.
     *
     */
    public void returnToGame() {
        // The render target is cleared and audio unmuted before the overlay goes, leaving the
        // saved window mute preference untouched.
        gameSdk.setRenderTarget(null);
        gameSdk.setAudioMute(false);
        detach();

        Context c = context;
        Intent i = new Intent();
        i.setClass(c, GameActivity.class);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The launchFromSWindow extra marks this start as coming from the overlay.
        i.putExtra("launchFromSWindow", true);
        c.startActivity(i);
    }

    /**
     * Move the floating window.
     *
     */
    public void moveTo(int x, int y) {
        // Ignored when not attached; the coordinates are read relative to the gravity last set on
        // layoutParams.
        if (attached) {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button is matched by comparing v with a fresh findViewById on rootView.
        View mv = rootView.findViewById(R.id.window_close);
        if (v == mv) {
            GameSession.clear();
            detach();
            gameSdk.release();
            return;
        }

        mv = rootView.findViewById(R.id.mask_view);
        if (v == mv) {
            returnToGame();
            return;
        }

        mv = rootView.findViewById(R.id.window_audio);
        if (v == mv) {
            ImageView iv = (ImageView) mv;
            // Flips the stored preference: a stored "true" unmutes and writes "false", anything
            // else mutes and writes "true", so the icon, gameSdk and storage stay in step.
            String audioMute = SharePrefsUtil.readValue(context, "window_audio_mute");
            if (String.valueOf(true).equals(audioMute)) {
                iv.setImageResource(R.drawable.ic_window_audio);
                gameSdk.setAudioMute(false);
                SharePrefsUtil.writeKeyValue(context, "window_audio_mute",
                        String.valueOf(false));
            } else {
                iv.setImageResource(R.drawable.ic_window_mute);
                gameSdk.setAudioMute(true);
                SharePrefsUtil.writeKeyValue(context, "window_audio_mute",
                        String.valueOf(true));
            }
        }
    }

    public interface WindowCallback {
    }
}
