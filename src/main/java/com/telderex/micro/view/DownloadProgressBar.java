/*
 * Shows download progress with a filling mask, a pause/continue icon and label, a percent label
 * and a completion label, and turns taps into listener callbacks and tracked events. The int field
 * state drives everything: setPercent advances the mask and moves state from 0 to 1 on the first
 * update, and onClick toggles between 1 and 2 or, for the completion label, dispatches on states
 * 3, 4 and 5. Child views are looked up in onFinishInflate, so setPercent and onClick rely on
 * inflation having finished. setRootView must also run before the first pause or resume tap,
 * because those paths use actionTips directly.
 */
package com.telderex.micro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderex.micro.R;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.app.DownloadSnapshot;
import com.telderex.micro.report.ExitReporter;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.YikeProperties;

public class DownloadProgressBar extends FrameLayout implements View.OnClickListener {

    public MaskView maskView;
    public TextView stateText;
    public TextView percentText;
    public ImageView stateImg;

    public TextView completeText;
    public TextView actionTips;

    // 0 idle, 1 downloading, 2 paused
    public static final int STATE_PAUSE = 1;
    public static final int STATE_CONTINUE = 2;
    public static final int STATE_INSTALL = 3;
    /**
     * Public and mutable, so other classes can set it; setPercent leaves the views alone once it
     * equals 3.
     */
    public int state = 0;
    public DownloadListener listener;

    public DownloadProgressBar(Context context) {
        super(context);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        maskView = (MaskView) findViewById(R.id.mask_view);
        stateImg = (ImageView) findViewById(R.id.state_img);
        stateText = (TextView) findViewById(R.id.state_text);
        // The icon, state text and percent text all share one listener, and onClick tells them
        // apart by view id.
        stateImg.setOnClickListener(this);
        stateText.setOnClickListener(this);

        percentText = (TextView) findViewById(R.id.percent_text);
        percentText.setOnClickListener(this);

        completeText = (TextView) findViewById(R.id.complete);
        completeText.setOnClickListener(this);
    }

    public void setRootView(View view) {
        // actionTips lives in an outer layout rather than under this FrameLayout, so it is found
        // in the given root view.
        actionTips = (TextView) view.findViewById(R.id.action_tips);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setPercent(float offset) {
        // Only the upper bound is clamped, so 104.5 becomes 100 while negative values pass
        // through.
        if (offset >= 100) {
            offset = 100;
        }

        // init state
        if (state == 0) {
            // The first progress update moves idle to downloading, so a later tap on the icon
            // pauses instead of resuming.
            state = 1;
            stateImg.setImageResource(R.drawable.ic_pause);
        }

        if (state != 3) {
            maskView.setOffset(offset);
            stateImg.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.dl_state_pause);
            percentText.setVisibility(View.VISIBLE);
            // Float concatenation keeps the decimal, so 42.5 shows as "42.5%" and 100 as "100.0%".
            percentText.setText(offset + "%");
            completeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.state_text || vId == R.id.state_img || vId == R.id.percent_text) {
            if (state == 1) { // downloading => pause
                // Pausing swaps the icon and label to their continue forms and shows a hint whose
                // wording depends on GConfig.
                state = 2;
                stateImg.setImageResource(R.drawable.ic_continue);
                stateText.setText(R.string.dl_state_continue);

                actionTips.setVisibility(View.VISIBLE);
                actionTips.setText(GConfig.isSupportOneInstall()
                        ? R.string.download_tips_paused_one
                        : R.string.download_tips_paused);

                DownloadSnapshot ds = AppContext.getSnapshot();
                Object kbps = YikeProperties.get("downloadRealKbps");
                // The property is cast to Integer; when it is absent, the event reports 0.
                int realKbps = kbps != null ? ((Integer) kbps).intValue() : 0;
                EventTrack.event("touch_pause_download", ExitReporter.buildFullBundle(
                        ds.bitRateKbps, ds.rttMs, ds.lossRate, realKbps, ds.downPercent));

                if (listener != null) {
                    listener.onPaused();
                }
            } else if (state == 2 || state == 0) {
                state = 1;
                stateImg.setImageResource(R.drawable.ic_pause);
                stateText.setText(R.string.dl_state_pause);
                actionTips.setVisibility(View.GONE);

                DownloadSnapshot ds = AppContext.getSnapshot();
                EventTrack.event("touch_resume_download", ExitReporter.buildBundle(
                        ds.bitRateKbps, ds.lossRate));

                if (listener != null) {
                    listener.onResumed();
                }
            }
        } else if (vId == R.id.complete) {
            // Without a listener, taps on the completion label do nothing; any state other than 3,
            // 4 or 5 is also ignored.
            if (listener != null) {
                if (state == 3) { // download complete
                    listener.onRequestInstall();
                } else if (state == 4) {
                    listener.onRequestLocalApk();
                } else if (state == 5) {
                    listener.onRequestExit();
                }
            }
        }
    }

    public interface DownloadListener {
        void onResumed();
        void onPaused();
        void onRequestInstall();
        void onRequestLocalApk();
        void onRequestExit();
    }
}
