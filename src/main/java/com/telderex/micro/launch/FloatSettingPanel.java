/*
 * Full-screen, non-focusable dialog of in-game settings: network-state display, video quality,
 * suspend timeout, restart, multi-instance, small window, download progress and a banner. The
 * constructor loads the layout into a Dialog and registers this object as the click, check and
 * select listener of each control. It seeds control state from SettingPrefs and the suspend_start
 * property. Game actions reach the game by casting floatListener to GameActivity.FloatListenerImpl
 * and walking to its activity, gameFragment and presenter. That implementation must therefore be
 * set before such controls are used; while floatListener is null, the game-side work of those
 * handlers is skipped.
 */
package com.telderex.micro.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevex.common.dialog.VrAlertDialog;
import com.telderex.micro.R;
import com.telderex.micro.activities.WebViewActivity;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.dialog.SuspendTimeoutDialog;
import com.telderex.micro.entity.AdPage;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.entity.Setting;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.game.GamePresenter;
import com.telderex.micro.game.SettingPrefs;
import com.telderex.micro.multi.MultiOptionPanel;
import com.telderex.micro.tools.ActivityUtils;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.tools.SharePrefsUtil;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.micro.view.ChooseView;
import com.telderex.micro.view.DownloadProgressBar;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YikeProperties;

import java.util.Arrays;
import java.util.List;

public class FloatSettingPanel implements View.OnClickListener
    , ChooseView.ChooseItemSelectListener, CompoundButton.OnCheckedChangeListener {

    public Dialog dialog;
    /**
     * The dialog window's decor view, so every findViewById here searches the whole dialog
     * content.
     */
    public View rootView;
    public Context context;
    public SettingPrefs setting;
    public Resources res;

    public TextView versionText;
    public DownloadProgressBar downloadProgressBar;
    public ImageView adBannerImage;
    public Switch netStateSwitch;
    public ChooseView qualityChoose;
    public ImageView flagNew;
    /**
     * Set from outside; a null config, or any null link in the FAB and menu chain, makes a banner
     * tap do nothing.
     */
    public FeatureConfig featureConfig;
    public FloatListener2 floatListener;
    public boolean showing;
    public TextView userIdText;
    /**
     * Mirrors the stored suspend_start property, so switching suspend off knows whether a suspend
     * was actually active.
     */
    public boolean suspendStarted;
    public Switch suspendSwitch;

    /**
     * Counts quick taps on the version text; the handler resets it to 0 once 2 seconds pass
     * without another tap.
     */
    public int versionClickCount = 0;
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is the delayed reset posted from onClick; returning true marks the message
            // as handled.
            if (msg.what == 1) { // 有效的间隔时间内，没有触发再一次click, 就重置for版本号的click计数
                versionClickCount = 0;
            }
            return true;
        }
    });

    /**
     * Given to each SuspendTimeoutDialog that is opened when the suspend switch is turned on.
     */
    public SuspendTimeoutDialog.TimeoutListener timeoutListener = new SuspendListener(this);
    public boolean notched;
    /**
     * Help prompt, hidden during construction.
     */
    public View downloadHint;


    /**
     * Closes only a showing dialog, so repeated calls are harmless. The listener is only logged
     * here, never called.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            if (floatListener != null) {
                LogUtil.d("GameActivity", "FloatListener.onDismiss");
            }
        }
    }

    /**
     * Builds a two-state track: the checked track is tinted with the theme colour. The empty state
     * set matches any state, so it has to be added after the checked entry, because
     * StateListDrawable uses the first entry that matches.
     */
    public final void applySwitchTheme(Switch switchView) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] checkState = new int[]{android.R.attr.state_checked};
        GradientDrawable checked = (GradientDrawable) context.getResources().getDrawable(R.drawable.ic_switch_track_select);
        checked.setColor(GConfig.getThemeColor(context));
        stateListDrawable.addState(checkState, checked);

        Drawable unchecked = context.getResources().getDrawable(R.drawable.ic_switch_track_unselect);
        stateListDrawable.addState(new int[0], unchecked);

        switchView.setTrackDrawable(stateListDrawable);
    }

    /**
     * Returns the item background recoloured to the current theme colour on each call.
     */
    public final Drawable getItemBackground() {
        GradientDrawable itemBg = (GradientDrawable) context.getResources()
            .getDrawable(R.drawable.ic_float_right_item_bg);
        itemBg.setColor(GConfig.getThemeColor(context));
        return itemBg;
    }

    /**
     * resId is the dialog content layout. setting supplies the starting values of the network
     * switch and the quality chooser.
     */
    public FloatSettingPanel(Context context, int resId, SettingPrefs setting) {
        this.context = context;
        this.setting = setting;
		dialog = new Dialog(this.context);
		// Android requires requestWindowFeature before setContentView; reversing the order throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(resId);
		// With FEATURE_NO_TITLE this title is not displayed.
		dialog.setTitle("Hello");
		applyDialogWindow(dialog);

        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        if (decorView != null) {
            // Clearing the decor padding lets the full-screen layout reach the window edges.
            decorView.setPadding(0,0,0,0);
        }
        rootView = decorView;
        res = context.getResources();
        rootView.findViewById(R.id.content_container).setOnClickListener(this);
        // float_container is clickable so taps on the panel itself are consumed. Only taps on the
        // surrounding content_container reach onClick and dismiss the panel.
        decorView.findViewById(R.id.float_container).setClickable(true);

        adBannerImage = decorView.findViewById(R.id.ad_banner_img);
        adBannerImage.setOnClickListener(this);

        netStateSwitch = decorView.findViewById(R.id.net_state_switch);
        // The checked state is set before the listener is attached, so seeding does not fire
        // onCheckedChanged and rewrite prefs.
        netStateSwitch.setChecked(setting.isNetworkShowEnabled());
        netStateSwitch.setOnCheckedChangeListener(this);

        qualityChoose = decorView.findViewById(R.id.quality_choose);
        String[] values = res.getStringArray(R.array.quality_level_values);
        List<String> items = Arrays.asList(values);
        qualityChoose.setItems(items);
        // The stored video level is used as an index into quality_level_values.
        qualityChoose.setSelectIndex(setting.getVideoLevel());
        qualityChoose.setOnItemSelectListener(this);

        String SuspendStartText = (String) YikeProperties.get("suspend_start");
        // The property must be present and is compared as text: only exactly "true" counts as
        // started, and any other value means off.
        suspendStarted = SuspendStartText.equals(String.valueOf(true));
        suspendSwitch = rootView.findViewById(R.id.suspend_switch_button);
        // As with the network switch, the state is seeded before the listener is attached.
        suspendSwitch.setChecked(suspendStarted);
        suspendSwitch.setOnCheckedChangeListener(this);

        TextView textView = rootView.findViewById(R.id.tv_download_progress_key);
        int downloadHintsId = R.string.download_progress_text;
        // One-install builds show a different download caption.
        if (GConfig.isSupportOneInstall()) {
            downloadHintsId = R.string.download_progress_text_one;
        }
        textView.setText(downloadHintsId);

        downloadProgressBar = decorView.findViewById(R.id.download_progress_layout);
        // downloadListener is a field initializer, so it is already assigned when this constructor
        // body runs.
        downloadProgressBar.setListener(downloadListener);
        downloadProgressBar.setRootView(rootView);

        flagNew = decorView.findViewById(R.id.flag_new);
        userIdText = decorView.findViewById(R.id.user_id);

        versionText = decorView.findViewById(R.id.version);
        versionText.setOnClickListener(this);

        View hint = rootView.findViewById(R.id.help_promp_text);
        hint.setVisibility(View.GONE);
        downloadHint = hint;

        rootView.findViewById(R.id.restart_game_click).setOnClickListener(this);
        rootView.findViewById(R.id.game_multi_instance_click).setOnClickListener(this);
        rootView.findViewById(R.id.small_window_click).setOnClickListener(this);
        View closeButton = rootView.findViewById(R.id.close_p_layout);
        // The close button is optional in the layout; when present, its tap dismisses the panel
        // through onClick.
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        // Debug builds show an extra control whose tap calls onRequestDownNowComplete on the
        // presenter's sdk.
        if (GConfig.isDebug()) {
            TextView tvDownNowComplete = (TextView) rootView.findViewById(R.id.tv_down_now_complete);
            tvDownNowComplete.setVisibility(View.VISIBLE);
            tvDownNowComplete.setOnClickListener(this);
        }
	}

    /**
     * Anchors the window top-left at MATCH_PARENT size (-1) over a transparent empty
     * ColorDrawable, full screen. FLAG_NOT_FOCUSABLE leaves focus and key input with the activity
     * underneath. System UI visibility and cutout handling come from ActivityUtils.
     */
    public final void applyDialogWindow(Dialog dialog) {
        dialog.getWindow().setGravity(Gravity.START | Gravity.TOP);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(ActivityUtils.getSystemUiVisibility());
        ActivityUtils.applyShortEdgesCutout(dialog.getWindow());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.suspend_switch_button) {
            // Turning suspend on changes no state here: it only opens SuspendTimeoutDialog, and
            // timeoutListener handles what happens next.
            if (isChecked) {
                SuspendTimeoutDialog dialog = new SuspendTimeoutDialog(context);
                dialog.listener = timeoutListener;
                dialog.show();

            } else if (suspendStarted) {
                // Runs only when a suspend was active. Timeout 0 turns suspend off in the
                // presenter and a toast confirms it. suspendStarted and suspend_start are cleared
                // even when floatListener is null.
                if (floatListener != null) {
                    GameFragment fragment = ((GameActivity.FloatListenerImpl) floatListener).activity.gameFragment;
                    ((GamePresenter) fragment.presenter).setSessionTimeout(0); // 0表示关闭挂起
                    String toastText = fragment.getString(R.string.suspend_cancel_toast_text);
                    Toast.makeText(fragment.getActivity(), toastText, Toast.LENGTH_LONG).show();
                }
                suspendStarted = false;
                // Stored so the next panel built reads the switch as off.
                YikeProperties.set("suspend_start", String.valueOf(false));
            }

        } else if (compoundButton.getId() == R.id.net_state_switch) {
            // While floatListener is null, neither the fragment nor the stored setting changes,
            // even though the switch has moved.
            if (floatListener != null) {
                GameFragment fragment = ((GameActivity.FloatListenerImpl) floatListener).activity.gameFragment;
                // The fragment gets the inverse: checking the switch passes false.
                fragment.onNetStateChanged(!isChecked);
                // Both keys are written together each time, so the current video level is saved
                // again unchanged.
                setting.networkShowEnable = isChecked;
                setting.prefs.edit().putBoolean("network_state_setting", setting.networkShowEnable)
                    .putInt("video_level_setting", setting.videoLevel).apply();
            }

        }
    }

    /**
     * Taps on the blank container or the close button go straight to dismiss(). Multi-instance and
     * small-window act and then also dismiss. Every other handled id returns early and leaves the
     * panel open.
     */
    @Override
    public void onClick(View target) {
		LogUtil.d("FloatSettingPanel", "onClick " + target.getTag());
		int id = target.getId();
		// 点击面板空白处或关闭按钮时直接关闭面板
		if (id != R.id.content_container && id != R.id.close_p_layout) {
			// Worked count: taps 1 to 5 only raise the counter. The sixth tap, each within 2 s of
			// the one before, makes it 6 and writes log_terminal = "true", and every later tap
			// writes it again.
			if (id == R.id.version) { // 连续点击版本信息超过5次，启用日志上传功能
				versionClickCount++;
				if (versionClickCount > 5) {
					SharePrefsUtil.writeKeyValue(context, "log_terminal", String.valueOf(true));
				}
				// Cancelling the pending reset and posting a new one 2000 ms out keeps the count
				// only while taps stay under 2 s apart.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 2000);
				return;
			}
			if (id == R.id.ad_banner_img) {
				AdPage adPage = null;
				if (featureConfig != null && featureConfig.getFAB() != null
						&& featureConfig.getFAB().getMenu() != null) {
					adPage = featureConfig.getFAB().getMenu().getAdPage();
				}
				// The banner opens only for a page flagged as an ad with a non-empty link. context
				// must be an Activity for the startActivity cast.
				if (adPage != null && adPage.getAd() && !TextUtils.isEmpty(adPage.getLinkURL())) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.setData(Uri.parse(adPage.getLinkURL()));
					((Activity) context).startActivity(intent);
				}
				return;
			}
			// Restart goes through the presenter's sdk; fragment.presenter must be a GamePresenter
			// for the cast.
			if (id == R.id.restart_game_click) {
				if (floatListener != null) {
					GameFragment fragment = ((GameActivity.FloatListenerImpl) floatListener).activity.gameFragment;
					LogUtil.d("GameFragment", "FloatListener.onRequestRestartGame");
					((GamePresenter) fragment.presenter).sdk.restartGame();
				}
				return;
			}
			if (id == R.id.game_multi_instance_click) {
				if (floatListener != null) {
					MultiOptionPanel multiOptionPanel =
							((GameActivity.FloatListenerImpl) floatListener).activity.multiPanel;
					// A null multiPanel shows nothing, but the panel is still dismissed
					// afterwards.
					if (multiOptionPanel != null) {
						multiOptionPanel.show();
					}
				}
			} else if (id == R.id.small_window_click) {
				if (floatListener != null) {
					GameActivity.FloatListenerImpl listener = (GameActivity.FloatListenerImpl) floatListener;
					// Without overlay permission an alert asks first: OK opens the permission
					// screen and cancel just closes the alert. With permission the activity's
					// minimizeToFloat is called.
					if (!SystemUtils.canDrawOverlays(listener.activity)) {
						// 没有悬浮窗权限时先弹框提示
						VrAlertDialog alertDialog = new VrAlertDialog(listener.activity);
						alertDialog.message = listener.activity.getString(R.string.swin_alert_without_permission);
						String okText = listener.activity.getString(R.string.alert_btn_ok);
						alertDialog.secondButtonListener = new OverlayPermissionClickListener(listener);
						alertDialog.secondButtonText = okText;
						String cancelText = listener.activity.getString(R.string.alert_btn_cancel);
						alertDialog.firstButtonListener = null;
						alertDialog.firstButtonText = cancelText;
						alertDialog.show();
					} else {
						GameActivity activity = listener.activity;
						activity.minimizeToFloat();
					}
				}
			} else {
				// Only the debug complete control is acted on; any other id is ignored and the
				// panel stays open.
				if (id == R.id.tv_down_now_complete && floatListener != null) {
					GameFragment fragment = ((GameActivity.FloatListenerImpl) floatListener).activity.gameFragment;
					((GamePresenter) fragment.presenter).sdk.onRequestDownNowComplete();
				}
				return;
			}
		}
		dismiss();
	}

	/**
	 * position is the index in quality_level_values and becomes videoLevel. As with the network
	 * switch, nothing is applied or saved while floatListener is null.
	 */
	@Override
	public void onItemSelected(View view, int position) {
		if (view.getId() == R.id.quality_choose) {
            if (floatListener != null) {
                GameFragment fragment = ((GameActivity.FloatListenerImpl) floatListener).activity.gameFragment;
                fragment.setVideoLevel(position);
                setting.videoLevel = position;
                setting.prefs.edit().putBoolean("network_state_setting", setting.networkShowEnable)
                    .putInt("video_level_setting", setting.videoLevel).apply();
            }
		}
	}

    /**
     * DownloadProgressBar callbacks forwarded to the game activity. Pause and resume call the sdk
     * when it exists and swap the activity's paused and progress indicators. progressView must be
     * non-null whenever pausedView is.
     */
    public DownloadProgressBar.DownloadListener downloadListener = new DownloadProgressBar.DownloadListener() {

        @Override
        public void onPaused() {
            if (floatListener != null) {
                GameActivity.FloatListenerImpl listener = (GameActivity.FloatListenerImpl) floatListener;
                GameFragment fragment = listener.activity.gameFragment;
                LogUtil.d("GameFragment", "FloatListener.onDownloadPause");
                YiKe yiKe = ((GamePresenter) fragment.presenter).sdk;
                if (yiKe != null) {
                    yiKe.pauseDownload();
                }
                ImageView downloadPauseImage = listener.activity.pausedView;
                if (downloadPauseImage != null) {
                    downloadPauseImage.setVisibility(View.VISIBLE);
                    listener.activity.progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onResumed() {
            if (floatListener != null) {
                GameActivity.FloatListenerImpl listener = (GameActivity.FloatListenerImpl) floatListener;
                YiKe yiKe = ((GamePresenter) listener.activity.gameFragment.presenter).sdk;
                if (yiKe != null) {
                    yiKe.startDownload();
                }
                if (listener.activity.pausedView != null) {
                    listener.activity.pausedView.setVisibility(View.GONE);
                    listener.activity.progressView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Install is delegated to the activity's callback.
        @Override
        public void onRequestInstall() {
            if (floatListener != null) {
                ((GameActivity.FloatListenerImpl) floatListener).activity.callback.onClick();
            }
        }

        // Launches the installed package and then finishes the game fragment.
        @Override
        public void onRequestLocalApk() {
            if (floatListener != null) {
                GameFragment fragment = ((GameActivity.FloatListenerImpl) floatListener).activity.gameFragment;
                GameFragment.launchApp(fragment.getActivity(), fragment.installedPackageName);
                GameFragment.finishGame(fragment);
            }
        }

        @Override
        public void onRequestExit() {
            // Exits the app with code 100 whether or not floatListener is set.
            AppContext.exitWithCode(100);
        }
    };

    /**
     * The suspend dialog's listener; the dialog reaches this panel through it.
     */
    public static class SuspendListener implements SuspendTimeoutDialog.TimeoutListener {
        public final FloatSettingPanel panel;

        public SuspendListener(FloatSettingPanel panel) {
            this.panel = panel;
        }
    }

    /**
     * Opens the overlay-permission screen; the result comes back to GameActivity as request 1.
     */
    public static class OverlayPermissionClickListener implements android.content.DialogInterface.OnClickListener {
        public final GameActivity.FloatListenerImpl listener;

        public OverlayPermissionClickListener(GameActivity.FloatListenerImpl listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            SystemUtils.toOverlayPermission(listener.activity, 1);
        }
    }


    /**
     * Sets the panel's suspend flag and returns the same value, so a caller can assign and test in
     * one expression.
     */
    public static boolean setSuspendStarted(FloatSettingPanel panel, boolean starting) {
        panel.suspendStarted = starting;
        return starting;
    }

    /**
     * The panel never calls these methods. It only casts floatListener to
     * GameActivity.FloatListenerImpl and uses that object's fields directly.
     */
    public interface FloatListener2 {
        void onUpdate(Setting setting);

        void onSwitchNetStateChanged(boolean networkShowEnable);

        void onSwitchSuspendChanged(boolean enable);

        void onResolutionSelected(int idx);

        void onDownloadClicked(int state);

        void onMultiClientClick(int state);
    }

}
