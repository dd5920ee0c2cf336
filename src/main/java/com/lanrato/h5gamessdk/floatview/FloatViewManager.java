/*
 * Builds a single floating button over the game on first show, and a click opens the user centre.
 * showFloatView creates the view once, then only sets it visible. hideFloatView keeps the view
 * attached. destroyFloatView detaches and drops it, so the next show builds a new button on
 * whatever Activity is passed then.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.module.channel.UserInformation;
import com.lanrato.h5gamessdk.SQGamesSDK;

/**
 * The floating user-centre button over the game, shown to a logged-in user while the game is in
 * front.
 */
public class FloatViewManager {
    private static FloatViewManager instance;
    /**
     * Stays false until setCanShowFloat(true), so no button appears before that.
     */
    private boolean canShowFloat;
    private TextView floatView;

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void setCanShowFloat(boolean canShowFloat) {
        this.canShowFloat = canShowFloat;
    }

    public void showFloatView(final Activity activity) {
        // When either check fails the call returns at once and leaves an existing button as it
        // was, visible or not.
        if (!canShowFloat || !UserInformation.getInstance().isLogin()) return;
        if (floatView == null) {
            floatView = new TextView(activity);
            floatView.setText("SDK");
            floatView.setTextColor(Color.WHITE);
            floatView.setBackgroundColor(Color.DKGRAY);
            floatView.setPadding(16, 16, 16, 16);
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener holds the Activity of the first show, so clicks open the user
                    // centre on that Activity until the view is destroyed.
                    SQGamesSDK.getInstance().sqOpenUserCenter(activity, 3);
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            // addContentView ties the button to this Activity's content frame; a later show on
            // another Activity reuses this view unless destroyFloatView ran first.
            activity.addContentView(floatView, lp);
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloatView() {
        if (floatView != null) floatView.setVisibility(View.GONE);
    }

    public void destroyFloatView() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared even when the view had no parent, so the next showFloatView always builds a
        // fresh view.
        floatView = null;
    }
}
