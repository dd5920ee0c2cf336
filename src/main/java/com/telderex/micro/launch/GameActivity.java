/*
 * Hosts a game screen whose GameFragment is driven by a GamePresenter, together with a floating
 * button, a settings panel that mirrors a package download and install, a multi-client account
 * panel, and a way to move play into an overlay window. onCreate builds everything in order: the
 * launch counters, the SubAccountManager singleton, the presenter and the settings panel. The
 * presenter then calls back through the GameView methods, and these write the download state into
 * the panel's progress bar and onto the floating button. floatListener and accountListener carry
 * panel actions and account events back to the presenter, the fragment and the server. The account
 * list is shared with the manager and is always locked on itself, while exitGame,
 * showSwitchLoading and minimizeToFloat each release the presenter before the screen finishes or a
 * new session starts.
 */
package com.telderex.micro.launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.draletro.play.utils.NetUtils;
import com.draletro.ui.LightUiFactory;
import com.ralmevex.common.dialog.VrAlertDialog;
import com.ralmevex.common.dialog.VrBaseDialog;
import com.telderex.micro.R;
import com.telderex.micro.account.SubAccount;
import com.telderex.micro.account.SubAccountManager;
import com.telderex.micro.account.SubAccountManager.SubAccountListener;
import com.telderex.micro.account.SnapshotSaveTask;
import com.telderex.micro.account.TimeoutHandler;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.operation.DeviceInfo2;
import com.telderex.micro.entity.AdPage;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.entity.Setting;
import com.telderex.micro.floatmenu.FloatMenu;
import com.telderex.micro.floatmenu.FloatMenuBuilder;
import com.telderex.micro.floatmenu.FloatMenuImpl;
import com.telderex.micro.floatwindow.FloatWindowManager;
import com.telderex.micro.floatwindow.GameFloatWindow;
import com.telderex.micro.floatwindow.WindowCallbackBridge;
import com.telderex.micro.game.BackQuitListener;
import com.telderex.micro.game.Callback2;
import com.telderex.micro.game.DataListener;
import com.telderex.micro.game.ExitGameDownloadListener;
import com.telderex.micro.game.ExitGameListener;
import com.telderex.micro.game.FragmentHost;
import com.telderex.micro.game.GameDataSource;
import com.telderex.micro.game.GamePresenter;
import com.telderex.micro.game.GameStartRunnable;
import com.telderex.micro.game.GameView;
import com.telderex.micro.game.InstallLocalListener;
import com.telderex.micro.game.RestartInstallListener;
import com.telderex.micro.game.SettingPrefs;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.multi.MultiClientManager;
import com.telderex.micro.multi.MultiOptionPanel;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.app.DownloadSnapshot;
import com.telderex.micro.game.GameSession;
import com.telderex.micro.tools.ActivityUtils;
import com.belsaren.tools.AppExecutors2;
import com.telderex.micro.game.AppConfig;
import com.telderex.micro.upgrade.ActivityCheckTask;
import com.telderex.micro.upgrade.VersionUpgradeManager;
import com.telderex.micro.log.BundleFormatter;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.tools.MathUtils;
import com.telderex.micro.tools.NotchUtil;
import com.telderex.micro.tools.SharePrefsUtil;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.micro.view.ChooseView;
import com.telderex.micro.view.DownloadProgressBar;
import com.telderex.micro.view.MaskView;
import com.telderex.micro.view.WaterPoloView;
import com.telderex.micro.window.InterceptView;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YiKeManager;
import com.telderex.sdk.YikeProperties;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GameView callbacks assume onCreate has already built settingPanel, because most of them
 * write straight into its downloadProgressBar. Public fields are read by the nested classes and
 * static helpers in this file, such as showSwitchLoading and checkUpdate.
 */
public class GameActivity extends Activity implements GameView {

    /**
     * Value of recreate in onDownloadClicked meaning that no confirm dialog is on screen; 1 means
     * one is showing.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Created on the first minimizeToFloat and reused afterwards; it is also handed to
     * FloatWindowManager through a weak reference.
     */
    public GameFloatWindow floatWindow;

    /**
     * Built once by the first showFloatMenu and dismissed by showRetry and onDestroy.
     */
    public FloatMenu floatMenu;
    /**
     * Created in onCreate with the loaded SettingPrefs; onAttachedToWindow later sets its notched
     * flag, which the button click reads.
     */
    public FloatSettingPanel settingPanel;
    /**
     * Filled in onCreate from shared preferences, where network display defaults to false and
     * video level to 1; floatListener updates it in place.
     */
    public SettingPrefs settingPrefs;
    public GameFragment gameFragment;
    /**
     * Holds the GamePresenter made in onCreate; code here casts it back to reach release, sdk,
     * upgradeManager and setSessionTimeout.
     */
    public Callback2 callback;
    public boolean hasRequested;
    /**
     * In showSwitchLoading only the value 1 selects the create-loading text, and every other value
     * selects the switching text; the account listener sets it to 3 before a switch.
     */
    public int loadingType = -1;
    /**
     * Holds the same GameDataSource that was given to the presenter; showInstallDialog casts it
     * back to read its featureConfig.
     */
    public DataListener dataListener;

    @Override
    public void showUrl(String shareUrl) {
        // The given text goes into the panel's user id label behind an "ID: " prefix.
        settingPanel.userIdText.setText("ID: " + shareUrl);
    }

    /**
     * Views from the float button layout; they stay null until showFloatMenu inflates it, which is
     * why the callbacks check them.
     */
    public ImageView flagNewView;
    /**
     * Remembers that the "new" flag was requested, so a button inflated later still shows it.
     */
    public boolean flagNewShown;
    public TextView progressView;
    public ImageView pausedView;
    public WaterPoloView waterView;
    /**
     * Set from the feature config's FAB block in applyFeatureConfig; while false, the percentage
     * text on the float button is never shown.
     */
    public boolean fabProgress;

    /**
     * Created in applyFeatureConfig only when multi-client is enabled, so it may stay null; every
     * use except onMultiClientClick checks for that.
     */
    public MultiOptionPanel multiPanel;
    /**
     * Overlay shown during an account create or switch; onExit hides it, and showMessage uses it
     * to decide how errors are reported.
     */
    public View loadingView;
    public TextView switchingText;
    public TextView rankText;

    /**
     * Moves to another sub-account session. The current session is torn down first, by clearing
     * GameSession and releasing the presenter, and only then is the overlay shown.
     */
    public static void showSwitchLoading(GameActivity activity) {
        GameSession.clear();
        ((GamePresenter) activity.callback).release();
        activity.loadingView.setVisibility(View.VISIBLE);
        // For example, loadingType 1 shows multi_create_loading, and 3 (set by the delete event)
        // shows multi_switching_loading.
        activity.switchingText.setText(activity.loadingType == 1 ? R.string.multi_create_loading : R.string.multi_switching_loading);
        // Clears any rank or warning text that showWarning left from the previous session.
        activity.rankText.setText("");
        // The new session starts from a GameStartRunnable, posted on the main thread with a delay
        // argument of 500.
        AppExecutors2.mainThread().execute(new GameStartRunnable(activity), 500);
    }

    public boolean hasLaunched;
    public boolean downloadDialogShown;
    public boolean installedDialogShown;

    /**
     * The panel's listener: the panel reaches this activity through it.
     */
    public abstract static class FloatListenerImpl implements FloatSettingPanel.FloatListener2 {
        /**
         * The activity the panel callbacks act on; the floatListener subclass reads its fields
         * through the enclosing instance.
         */
        public final GameActivity activity;

        public FloatListenerImpl(GameActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * After a snapshot is taken the multi-client cards are shown again.
     */
    public class SnapshotUpdateTask implements Runnable {
        /**
         * Holds the capture callback that posted this task; run itself only refreshes the
         * multi-client panel, and it skips that when the panel was never created.
         */
        public final TaskCallback callback;

        public SnapshotUpdateTask(TaskCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (multiPanel != null) {
                multiPanel.refresh();
            }
        }
    }
    /**
     * Upgrade info handed to the activity by an update request; checkUpdate reads it.
     */
    public AppConfig updateInfo;

    /**
     * An update request made for an activity; its callback applies the result on the main thread.
     */
    public static class UpdateRequest {
        public final GameActivity activity;

        public UpdateRequest(GameActivity activity) {
            this.activity = activity;
        }

        /**
         * Receives the upgrade request's result on whatever thread delivers it, keeps it and
         * applies it through ActivityUpdateTask on the main thread.
         */
        public static class UpdateCallback implements TaskCallback<AppConfig> {
            public final UpdateRequest outer;
            public AppConfig result;

            public UpdateCallback(UpdateRequest outer) {
                this.outer = outer;
            }

            @Override
            public void onResult(int code, AppConfig result) {
                // Stored before posting so that ActivityUpdateTask can read it from this callback;
                // the result code is not checked.
                this.result = result;
                AppExecutors2.mainThread().execute(new ActivityUpdateTask(this));
            }
        }
    }

    /**
     * Runs the activity's version check on the upgrade info it holds: a newer version is
     * downloaded, or installed once its file is complete.
     */
    public static void checkUpdate(GameActivity activity) {
        // The activity's updateInfo is copied into the presenter's manager even when null, which
        // also overwrites any earlier value there.
        GamePresenter presenter = (GamePresenter) activity.callback;
        VersionUpgradeManager manager = presenter.upgradeManager;
        manager.updateInfo = activity.updateInfo;
        // The check runs on the disk IO executor only when upgrade info with a target version is
        // present; otherwise nothing more happens.
        if (manager.updateInfo != null && manager.updateInfo.mUpgradeVersion != null) {
            AppExecutors2.diskIO().execute(new ActivityCheckTask(manager, presenter.upgradeListener, activity));
        }
    }

    public SubAccountManager accountManager;

    /**
     * Ends this screen's part in the session. With checkMulti it also clears GameSession and,
     * unless suspend mode is on, force-quits every other sub-account on the server and empties the
     * account list. In both cases the presenter is released, the water timer stops and the
     * activity finishes.
     */
    public final void exitGame(boolean checkMulti) {
        if (checkMulti)
            GameSession.clear();
        // suspend_start holds the string form of a boolean, written by onCreate and by the suspend
        // switch in floatListener.
        String status = (String) YikeProperties.get("suspend_start");
        // A missing value or "false" takes this branch and sets a session timeout of 0; only
        // "true" goes to the else branch, which applies the stored suspendTimeout instead.
        if (status != null ? !TextUtils.equals(status, String.valueOf(true)) : true) {
            ((GamePresenter) callback).setSessionTimeout(0);
            if (checkMulti) {
                List<SubAccount> list = SubAccountManager.getInstance().getAccounts();
                for (int i = 0; i < list.size(); i++) {
                    SubAccount subAccount = list.get(i);
                    // The active account and accounts without a uuid are skipped. Every other uuid
                    // must parse as an int, so a non-numeric one throws NumberFormatException and
                    // stops the loop.
                    if (subAccount.active || TextUtils.isEmpty(subAccount.uuid))
                        continue;
                    int uuid = Integer.parseInt(subAccount.uuid);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uuid", uuid);
                    // The GID from GConfig is parsed the same way and must also be numeric.
                    bundle.putInt("gid", Integer.parseInt(GConfig.getGID()));
                    bundle.putString("flowId", subAccount.flowId);
                    bundle.putString("appId", GConfig.getAppId());
                    bundle.putString("bizId", GConfig.getBizId());
                    bundle.putString("accessKey", GConfig.getAccessKey());
                    bundle.putString("accessKeySecret", GConfig.getAccessKeySecret());
                    // Each force-quit request carries the account's uuid and flowId, plus the app
                    // ids and access key pair from GConfig.
                    YiKeManager.forceQuitServer(bundle);
                }
                SubAccountManager manager = this.accountManager;
                // Locks on the list itself, the same monitor that onExit, showMessage and
                // onCreate's listener code use for this manager.
                synchronized (manager.accounts) {
                    manager.accounts.clear();
                }
            }
        } else {
            Object suspendObj = YikeProperties.get("suspendTimeout");
            if (suspendObj != null) {
                // The property is cast straight to int, so it must have been stored as an Integer;
                // if it is missing, the timeout is left unchanged.
                int timeout = (int) suspendObj;
                ((GamePresenter) callback).setSessionTimeout(timeout);
            }
        }
        // Without checkMulti the small window takes the session on, so this screen lets go of it
        // without releasing it.
        if (!checkMulti)
            ((GamePresenter) callback).sdk = null;
        ((GamePresenter) callback).release();
        // waterView exists only after showFloatMenu has inflated the button.
        if (waterView != null)
            waterView.stopTimer();
        finish();
    }

    /**
     * Set once by onExit; after that, showMessage reports errors on the loading overlay instead of
     * in a restart dialog.
     */
    public boolean exited;
    /**
     * Called when the session ends: it marks the exit, flags active accounts and hides the switch
     * overlay.
     */
    @Override
    public void onExit() {
        // Only the first exit stamps the shared DownloadSnapshot with state 2 and the current
        // time; onCreate resets it to state 1 with timestamp 0.
        if (!exited) {
            exited = true;
            DownloadSnapshot s = AppContext.getSnapshot();
            s.state = 2;
            s.timestamp = System.currentTimeMillis();
        }
        // Every active sub-account gets status 1 here, while showMessage gives the same accounts
        // status 2 on failure.
        SubAccountManager manager = this.accountManager;
        synchronized (manager.accounts) {
            for (SubAccount subAccount : manager.accounts) {
                if (subAccount.active) {
                    subAccount.status = 1;
                }
            }
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Builds the floating button on the first call and shows it whenever it is hidden, so calling
     * again only shows it again.
     */
    @Override
    public void showFloatMenu() {
        if (floatMenu == null) {
            View v = getLayoutInflater().inflate(R.layout.float_button_layout, null);
            ImageView imageView = v.findViewById(R.id.image);
            flagNewView = v.findViewById(R.id.flag_new);
            progressView = v.findViewById(R.id.progress);
            pausedView = v.findViewById(R.id.paused);
            waterView =  v.findViewById(R.id.water);
            // Restores the "new" flag if showLoading or showInstallDialog ran before the button
            // existed.
            if (flagNewShown) {
                flagNewView.setVisibility(View.VISIBLE);
            }
            FeatureConfig featureConfig = gameFragment.featureConfig;
            // A custom button image is loaded only when the fragment's feature config has a FAB
            // block with a non-empty URL; otherwise the layout's own image stays.
            if (!TextUtils.isEmpty(featureConfig != null && featureConfig.getFAB() != null
                    ? gameFragment.featureConfig.getFAB().getFAB_URL() : null)) {
                try {
                    RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                    FeatureConfig fabConfig = gameFragment.featureConfig;
                    // An exception thrown by the image request is caught and ignored, so the menu
                    // is still built with the default image.
                    Glide.with(this).load(fabConfig != null && fabConfig.getFAB() != null
                            ? gameFragment.featureConfig.getFAB().getFAB_URL() : null).apply(requestOptions).into(imageView);
                } catch (Exception e) {}
            }
            FloatMenuBuilder mFloatMenuBuilder = new FloatMenuBuilder(this);
            mFloatMenuBuilder.view = v;
            // The button is square, with both sides set to float_fab_size; it sits against the
            // right edge, and its bottom margin comes from float_menu_y.
            mFloatMenuBuilder.fabWidth = getResources().getDimensionPixelSize(R.dimen.float_fab_size);
            mFloatMenuBuilder.fabHeight = getResources().getDimensionPixelSize(R.dimen.float_fab_size);
            mFloatMenuBuilder.marginRight = 0;
            mFloatMenuBuilder.marginBottom = getResources().getDimensionPixelSize(R.dimen.float_menu_y);
            mFloatMenuBuilder.position = 3;
            mFloatMenuBuilder.offsetX = 0;
            mFloatMenuBuilder.offsetY = 0;
            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            // Menu animations take 100 with a decelerating curve.
            mFloatMenuBuilder.animDuration = 100L;
            mFloatMenuBuilder.interpolator = interpolator;
            // A tap opens the settings dialog. When the screen is notched and not in portrait, the
            // panel's left padding is first widened to the default cutout height.
            mFloatMenuBuilder.fabClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FloatSettingPanel panel = settingPanel;
                    // Configuration orientation 1 is portrait, and any other value, landscape or
                    // undefined, takes the padding path.
                    int portrait = panel.context.getResources().getConfiguration().orientation != 1 ? 0 : 1;
                    // in landscape, pad the panel by the cutout height
                    if (panel.notched && portrait == 0) {
                        panel.context.getResources().getDimensionPixelSize(R.dimen.float_window_padding);
                        // The padding uses the fixed cutout_default_height resource, not the
                        // measured height that onAttachedToWindow stores.
                        int cutoutHeight = panel.context.getResources()
                            .getDimensionPixelSize(R.dimen.cutout_default_height);
                        View paddingLeft = panel.rootView.findViewById(R.id.padding_left);
                        ViewGroup.LayoutParams layoutParams = paddingLeft.getLayoutParams();
                        layoutParams.width = cutoutHeight;
                        paddingLeft.setLayoutParams(layoutParams);
                    }
                    // String.valueOf turns a missing property into the text "null", so the version
                    // label is still built.
                    String sdkVersion = String.valueOf(YikeProperties.get("yike_sdk_version"));
                    String lpsdkVersion = String.valueOf(YikeProperties.get("lpsdk_version"));
                    panel.versionText.setText("version: 1.64_" + sdkVersion + "_" + lpsdkVersion);
                    // The label gets its text but stays INVISIBLE, so it keeps its space in the
                    // layout.
                    panel.versionText.setVisibility(View.INVISIBLE);
                    panel.dialog.show();
                }
            };
            // Contract check copied from the builder; the view was set just above, so it only
            // fires if that assignment is removed.
            if (mFloatMenuBuilder.view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            floatMenu = new FloatMenuImpl(mFloatMenuBuilder);
        }
        // The shown flag is read from the concrete FloatMenuImpl, so floatMenu must always be that
        // type.
        if (!((FloatMenuImpl) floatMenu).shown) {
            floatMenu.show();
        }
    }

    /**
     * Moves the bar to state 4 with the "open" text and a full mask, and hides the hint, the "new"
     * flag and the water view.
     */
    @Override
    public void showOpenState() {
        FloatSettingPanel panel = settingPanel;
        DownloadProgressBar progressBar = panel.downloadProgressBar;
        progressBar.state = 4;
        progressBar.stateImg.setVisibility(View.GONE);
        progressBar.stateText.setVisibility(View.GONE);
        progressBar.percentText.setVisibility(View.GONE);
        progressBar.completeText.setVisibility(View.VISIBLE);
        progressBar.completeText.setText(R.string.download_progress_open);
        progressBar.maskView.setOffset(100.0F);
        panel.downloadHint.setVisibility(View.GONE);
        if (flagNewView != null) {
            flagNewView.setVisibility(View.GONE);
        }
        if (waterView != null) {
            waterView.stopTimer();
            waterView.setVisibility(View.GONE);
        }
    }

    /**
     * Routes settings panel actions. Encode settings go to the presenter, the network and
     * resolution choices go into settingPrefs and the fragment, the suspend switch becomes a
     * property that exitGame reads, and download and multi-client taps are handled here.
     */
    public final FloatSettingPanel.FloatListener2 floatListener = new FloatListenerImpl(this) {
        @Override
        public void onUpdate(Setting setting) {
            // The Setting object is passed to the presenter unchanged.
            callback.updateEncodeSetting(setting);
        }

        @Override
        public void onSwitchNetStateChanged(boolean networkShowEnable) {
            // The value is kept in the in-memory SettingPrefs that onCreate loaded.
            settingPrefs.networkShowEnable = networkShowEnable;
            // The fragment receives the inverse, true when display is off, matching the call at
            // the end of onCreate.
            gameFragment.onNetStateChanged(!networkShowEnable);
        }

        @Override
        public void onSwitchSuspendChanged(boolean enable) {
            Log.d("GameActivity","suspendState " + enable);
            // Stored as "true" or "false" for the string comparison in exitGame.
            YikeProperties.set("suspend_start", String.valueOf(enable));
        }

        @Override
        public void onResolutionSelected(int idx) {
            settingPrefs.videoLevel = idx;
            gameFragment.setVideoLevel(idx);
        }

        @Override
        public void onDownloadClicked(int state) {
            // Pause and continue taps reach the presenter, except a pause while the fragment's
            // confirm dialog is showing. For example, PAUSE with the dialog up sets recreate to 1
            // and the tap is dropped, but CONTINUE always passes; INSTALL always passes, and any
            // other state does nothing.
            if ((state == DownloadProgressBar.STATE_PAUSE)
                || state == DownloadProgressBar.STATE_CONTINUE) {
                int recreate = DEFAULT_CODE;
                if (gameFragment != null && gameFragment.confirmDialog != null) {
                    if (gameFragment.confirmDialog.dialog.isShowing()) {
                        recreate = 1;
                    }
                }
                if ((state == DownloadProgressBar.STATE_CONTINUE) || recreate == DEFAULT_CODE)
                    callback.onClick();
            } else if (state == DownloadProgressBar.STATE_INSTALL) {
                callback.onClick();
            }
        }

        @Override
        public void onMultiClientClick(int state) {
            // While the panel is not initialized, a tap reveals it, adds one active sub-account
            // with the default male avatar and closes the settings panel; otherwise it opens the
            // panel's dialog. multiPanel must exist by then, because the tap dereferences it.
            if (!multiPanel.initialized) {
                multiPanel.panelView.setVisibility(View.VISIBLE);
                // The avatar is decoded through the application context's resources, so the bitmap
                // does not hold this activity.
                Bitmap bitmap = BitmapFactory.decodeResource(multiPanel.accountManager.context.getApplicationContext().getResources(),
                    R.mipmap.ic_multi_panel_male);
                SubAccount subAccount = new SubAccount(1);
                subAccount.active = true;
                subAccount.userImg = bitmap;

                multiPanel.accountManager.addAccount(subAccount);
                settingPanel.dismiss();
            } else {
                multiPanel.dialog.show();
            }
        }
    };

    /**
     * Marks the download as complete and ready to install: state 3, install text, full mask,
     * visible hint and "new" flag, and 100% on the button when fabProgress is on.
     */
    @Override
    public void showLoading() {
        FloatSettingPanel panel = settingPanel;
        DownloadProgressBar progressBar = panel.downloadProgressBar;
        progressBar.state = 3;
        progressBar.stateImg.setVisibility(View.GONE);
        progressBar.stateText.setVisibility(View.GONE);
        progressBar.percentText.setVisibility(View.GONE);
        progressBar.completeText.setVisibility(View.VISIBLE);
        progressBar.completeText.setText(R.string.download_progress_install);
        progressBar.maskView.setOffset(100.0F);
        panel.downloadHint.setVisibility(View.VISIBLE);
        if (flagNewView != null) {
            flagNewView.setVisibility(View.VISIBLE);
        }
        // Kept true so that a float button inflated later also shows the flag.
        flagNewShown = true;
        if (progressView != null && fabProgress) {
            progressView.setVisibility(View.VISIBLE);
            pausedView.setVisibility(View.GONE);
            progressView.setText("100%");
        }
        if (waterView != null) {
            waterView.stopTimer();
            waterView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the bar to state 2 with the continue icon and text, then tells the bar's listener,
     * if one is set.
     */
    @Override
    public void onDownloadPaused() {
        DownloadProgressBar progressBar = settingPanel.downloadProgressBar;
        progressBar.state = 2;
        progressBar.stateImg.setImageResource(R.drawable.ic_continue);
        progressBar.stateText.setText(R.string.dl_state_continue);
        DownloadProgressBar.DownloadListener listener = progressBar.listener;
        if (listener != null) {
            listener.onPaused();
        }
    }

    /**
     * Takes a percentage. The bar gets the raw value, the button text truncates it (42.9 shows as
     * "42%"), and the water view also gets the raw float.
     */
    @Override
    public void setProgress(float progress) {
        settingPanel.downloadProgressBar.setPercent(progress);
        if (progressView != null && fabProgress) {
            progressView.setVisibility(View.VISIBLE);
            pausedView.setVisibility(View.GONE);
            progressView.setText(((int) progress) + "%");
        }
        if (waterView != null)
            waterView.setProgress(progress);
    }


    /**
     * The given text replaces the progress bar's state label.
     */
    @Override
    public void showTitle(String error) {
        settingPanel.downloadProgressBar.stateText.setText(error);
    }

    /**
     * Maps pause to state 2, with the continue icon and a paused tip whose wording depends on
     * one-install support, and resume to state 1, with the pause icon and no tip. It then swaps
     * the button's paused icon and percent text.
     */
    @Override
    public void setNativeInput(boolean pause) {
        DownloadProgressBar progressBar = settingPanel.downloadProgressBar;
        int state;
        if (pause) {
            state = 2;
        } else {
            state = 1;
        }
        if (state == 2) {
            progressBar.stateImg.setImageResource(R.drawable.ic_continue);
            progressBar.stateText.setText(R.string.dl_state_continue);
            progressBar.actionTips.setVisibility(View.VISIBLE);
            progressBar.actionTips.setText(GConfig.isSupportOneInstall() ? R.string.download_tips_paused_one
                : R.string.download_tips_paused);
            progressBar.state = state;
        } else if (state == 1) {
            progressBar.stateImg.setImageResource(R.drawable.ic_pause);
            progressBar.stateText.setText(R.string.dl_state_pause);
            progressBar.actionTips.setVisibility(View.GONE);
            progressBar.state = state;
        }
        if (pause) {
            // progressView is inflated together with pausedView, so checking pausedView also
            // covers the percent text.
            if (pausedView != null) {
                pausedView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        } else {
            if (pausedView != null) {
                pausedView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves play into an overlay window. It clears this screen's render target, creates the window
     * once, posts the sizing and attach step, then gives up the session through exitGame(false)
     * and finishes. The posted runnable runs after finish and reads only floatWindow and the
     * window itself.
     */
    public final void minimizeToFloat() {
        ((GamePresenter) callback).sdk.setRenderTarget(null);
        // The window is built from the manager's application context rather than this activity,
        // and the manager keeps only a weak reference to it.
        if (floatWindow == null) {
            FloatWindowManager manager = FloatWindowManager.getInstance(this);
            Context context = manager.appContext;
            GameFloatWindow window = new GameFloatWindow(context);
            manager.windowRef = new WeakReference<>(window);
            window.manager = new WindowCallbackBridge(manager);
            floatWindow = window;
        }
        AppExecutors2.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Posted with a delay argument of 500, so it runs after exitGame(false) has
                // already cleared the presenter's sdk.
                GameFloatWindow window = floatWindow;
                LogUtil.d("GameFloatWindow", "show");
                DisplayMetrics displayMetrics = window.context.getResources().getDisplayMetrics();
                // An already attached window skips sizing and only gets its handler message armed
                // again.
                if (!window.attached) {
                    // The window takes the session object from GameSession and reads the frame
                    // size from its runtime info; missing keys give 0.
                    Bundle rtInfo = (window.gameSdk = GameSession.obtain(window.context)).getRTInfo();
                    int frameWidth = rtInfo.getInt("frameWidth", 0);
                    int frameHeight = rtInfo.getInt("frameHeight", 0);
                    WindowManager.LayoutParams params = window.layoutParams;
                    // the longer side of the frame takes 70% of the screen's shorter side
                    int size = (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.7F);
                    // For example, on a 1080x2340 screen the size is 756, so a 1280x720 frame gets
                    // width 756 and height 756*720/1280 = 425. A wider frame whose size is unknown
                    // falls back to 16:9, giving 425.
                    if (frameWidth > frameHeight) {
                        params.width = size;
                        if (frameWidth > 0 && frameHeight > 0) {
                            params.height = (int) ((float) (params.width * frameHeight) / frameWidth);
                        } else {
                            params.height = params.width * 9 / 16;
                        }
                    } else {
                        // A tall or square frame fixes the height instead. With no frame width,
                        // the width becomes 9/16 of the height, so 756 gives 425.
                        params.height = size;
                        if (frameWidth > 0) {
                            params.width = (int) ((float) (params.height * frameWidth) / frameHeight);
                        } else {
                            params.width = params.height * 9 / 16;
                        }
                    }
                    params.gravity = 8388659;
                    // x is the screen width minus the window width, and y is 0; for example, 1080
                    // - 756 gives x = 324.
                    params.x = displayMetrics.widthPixels - params.width;
                    params.y = 0;
                    // If adding the root view throws, the window stays unattached and nothing
                    // more is done.
                    try {
                        window.windowManager.addView(window.rootView, params);
                    } catch (Exception e) {
                        LogUtil.d("GameFloatWindow", "addView failed: " + e);
                        return;
                    }
                    // attached is set only after addView succeeds, so a failed add is attempted
                    // again the next time this runs.
                    window.attached = true;
                    ((InterceptView) window.rootView.findViewById(R.id.mask_view)).setWindow(window);
                    // The render view and the close and audio buttons start hidden.
                    window.rootView.findViewById(R.id.game_render_view).setVisibility(View.GONE);
                    window.rootView.findViewById(R.id.window_close).setVisibility(View.GONE);
                    window.rootView.findViewById(R.id.window_audio).setVisibility(View.GONE);
                }
                // Any pending message 1 is dropped before sending again, so repeated calls leave a
                // single message due 800 after the latest one.
                window.handler.removeMessages(1);
                window.handler.sendEmptyMessageDelayed(1, 800L);
            }
        }, 500);
        // exitGame(false) leaves GameSession and the sub-accounts alone and nulls the presenter's
        // sdk before releasing it, so the overlay keeps the session it just obtained.
        exitGame(false);

        finish();
    }

    /**
     * Before onExit, the message appears in a one-button dialog whose button force-quits the other
     * sub-accounts and calls exitWithCode(100). After onExit, it appears only while the loading
     * overlay is up, as a toast and as the overlay text, and the active accounts are marked
     * failed.
     */
    @Override
    public void showMessage(String msg) {
        if (!exited) {
            VrAlertDialog dialog = new VrAlertDialog(this);
            dialog.message = msg;
            String restartText = getString(R.string.alert_btn_restart_game);
            DialogInterface.OnClickListener restartListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitGame(true);
                    // exitGame(true) runs first, so the server quits and the list clearing happen
                    // before the exit call.
                    AppContext.exitWithCode(100);
                }
            };
            dialog.singleButtonText = restartText;
            dialog.secondButtonListener = restartListener;
            dialog.show();
        } else {
            // Messages that arrive after exit while no overlay is showing are dropped.
            if (loadingView.getVisibility() == View.VISIBLE) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                switchingText.setText(msg);
                rankText.setText("");
                SubAccountManager manager = this.accountManager;
                synchronized (manager.accounts) {
                    for (SubAccount subAccount : manager.accounts) {
                        if (subAccount.active) {
                            // Status 2 marks the active account as failed, in contrast to status 1
                            // set by onExit.
                            subAccount.status = 2;
                        }
                    }
                }
                // The panel exists only when multi-client is enabled in the feature config.
                if (multiPanel != null)
                    multiPanel.reset();
            }
        }
    }

    /**
     * Only hides the floating menu; nothing here offers a retry.
     */
    @Override
    public void showRetry() {
        if (floatMenu != null) {
            floatMenu.dismiss();
        }
    }

    /**
     * The code is shown in the rank line of the loading overlay, which showSwitchLoading clears
     * for the next session.
     */
    @Override
    public void showWarning(String warnCode) {
        rankText.setText(warnCode);
    }

    /**
     * Reacts to SubAccountManager events. Types 1 and 2 track the account, set a session timeout
     * of 10800 and capture a frame, which is saved with the same 10800 and the capture time before
     * the panel refreshes. Type 3 force-quits the account on the server, first starting a switch
     * when the active account was deleted and accounts remain.
     */
    public SubAccountListener accountListener = new SubAccountListener() {
        @Override
        public void onEvent(int type, Bundle extras) {
            LogUtil.d("GameActivity", "AppUserProfile.ChangeObserver onChanged.." +
                "type = " + type + ", extras = " + BundleFormatter.format(extras));
            if (type == 1 || type == 2) {
                // Missing uuid or flowId extras become empty strings.
                final String uuid = extras.getString("uuid", "");
                String flowId = extras.getString("flowId", "");
                ((GamePresenter) callback).setSessionTimeout(10800);
                MultiClientManager.getInstance().track(uuid, flowId);
                Callback2 presenter = callback;
                TaskCallback captureCallback = new TaskCallback() {
                    @Override
                    public void onResult(int code, Object result) {
                        Bitmap bitmap = (Bitmap) result;
                        SubAccountManager manager = accountManager;
                        long currentTimeMillis = System.currentTimeMillis();
                        // The snapshot is written on the disk IO executor, and the panel refresh
                        // is posted to the main thread separately, so the refresh can run before
                        // the write finishes.
                        AppExecutors2.diskIO().execute(new SnapshotSaveTask(manager, bitmap, uuid, 10800, currentTimeMillis));
                        AppExecutors2.mainThread().execute(new SnapshotUpdateTask(this));
                    }
                };
                ((GamePresenter) presenter).sdk.captureFrame(captureCallback);
            } else if (type == 3) {
                List<SubAccount> accountList = accountManager.getAccounts();
                boolean activeDel = extras.getBoolean("isActiveDel", false);
                String uuid = extras.getString("uuid", "");
                String flowId = extras.getString("flowId", "");
                // A switch starts only for a deleted active account while the list is not empty,
                // and loadingType 3 gives the switching text.
                if (activeDel && accountList.size() > 0) {
                    MultiClientManager.getInstance().track(uuid, flowId);
                    loadingType = type;
                    showSwitchLoading(GameActivity.this);
                }
                // An empty uuid from a missing extra makes parseInt throw NumberFormatException,
                // and then no force-quit request is sent.
                int destroyUuid = Integer.parseInt(uuid);
                Bundle bundle = new Bundle();
                bundle.putInt("uuid", destroyUuid);
                bundle.putInt("gid", Integer.parseInt(GConfig.getGID()));
                bundle.putString("flowId", flowId);
                bundle.putString("appId", GConfig.getAppId());
                bundle.putString("bizId", GConfig.getBizId());
                bundle.putString("accessKey", GConfig.getAccessKey());
                bundle.putString("accessKeySecret", GConfig.getAccessKeySecret());
                YiKeManager.forceQuitServer(bundle);
            }
        }
    };

    /**
     * Order matters here. Counters and the snapshot are reset first, any attached overlay window
     * is detached before the layout is set, the account manager is configured and listened to, and
     * the presenter and panel are built last, after which the stored settings are pushed to the
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventTrack.enableDataCollect();
        super.onCreate(savedInstanceState);
        LogUtil.d("GameActivity", "onCreate..");
        if (!TextUtils.isEmpty(GConfig.getBizType()) && !TextUtils.isEmpty(GConfig.getCustomer())) {
            EventTrack.initUserVariable(GConfig.getBizType(), GConfig.getCustomer());
        }
        // Resets the shared DownloadSnapshot to state 1 with zeroed counters for this launch.
        DownloadSnapshot s = AppContext.getSnapshot();
        s.state = 1;
        s.timestamp = 0L;
        s.pauseCount = 0;
        s.crashCount = 0;
        s.errorCount = 0;
        // -1 marks the count as not yet loaded. It is read from prefs once, defaulting to 0, so a
        // stored "4" becomes 5 after the increment and is written back.
        if (s.launchCount == -1) {
            s.launchCount = MathUtils.parseInt(SharePrefsUtil.readValue(AppContext.application, "launch_count"), 0);
        }
        int launchCount = ++s.launchCount;
        SharePrefsUtil.writeKeyValue(AppContext.application, "launch_count", String.valueOf(launchCount));
        YikeProperties.set("micro_launch_count", s.launchCount);
        EventTrack.setNetworkType(NetUtils.getNetworkTypeName(this));

        ActivityUtils.initSystemUi(this);

        // A launch counts as fresh only when it neither came from the overlay window, through the
        // launchFromSWindow extra, nor finds an attached overlay window. Only a fresh launch
        // resets suspend_start to "false", and the flag is also passed to the presenter.
        boolean launchWithoutReuse;
        if (!getIntent().getBooleanExtra("launchFromSWindow", false)) {
            WeakReference<GameFloatWindow> windowRef = FloatWindowManager.getInstance(this).windowRef;
            GameFloatWindow window;
            boolean resumed = windowRef != null && (window = windowRef.get()) != null && window.attached;
            launchWithoutReuse = !resumed;
        } else {
            launchWithoutReuse = false;
        }
        if (launchWithoutReuse) {
            YikeProperties.set("suspend_start", String.valueOf(false));
        }
        // An attached overlay window gives the session back: its render target is cleared and it
        // is detached before this screen sets its layout.
        WeakReference<GameFloatWindow> windowRef = FloatWindowManager.getInstance(this).windowRef;
        if (windowRef != null) {
            GameFloatWindow window = windowRef.get();
            if (window != null && window.attached) {
                window.gameSdk.setRenderTarget(null);
                window.detach();
            }
        }
        setContentView(R.layout.activity_game2_layout);
        loadingView = findViewById(R.id.multi_loading);
        switchingText = findViewById(R.id.m_switching);
        rankText = findViewById(R.id.m_rank);

        SubAccountManager manager = SubAccountManager.getInstance();
        accountManager = manager;
        manager.context = getApplicationContext();
        // Captured frames are kept under a capture_image folder in the app's files directory.
        manager.snapshotDir = manager.context.getFilesDir() + File.separator + "capture_image";
        String userId = SharePrefsUtil.readValue(this, "random_user_id");
        // An 8-character random id is created once, then read back from prefs on later launches.
        if (TextUtils.isEmpty(userId)) {
            userId = SystemUtils.createRandomText(8);
            SharePrefsUtil.writeKeyValue(this, "random_user_id", userId);
        }
        manager.userId = userId;
        manager.appKey = GConfig.getAccessKey();
        // Accounts load from storage only while the singleton's list is empty, so a later activity
        // keeps the in-memory list.
        if (manager.accounts.size() == 0) {
            manager.load();
        }
        // The period-check thread and handler are created once per manager, and the first check,
        // message 1, is sent after 5000.
        if (manager.handler == null) {
            HandlerThread thread = new HandlerThread("account_period_check");
            thread.start();
            (manager.handler = new Handler(thread.getLooper(), new TimeoutHandler(manager))).sendEmptyMessageDelayed(1, 5000L);
        }
        // The listener is registered on the singleton, so onDestroy must remove it again.
        synchronized (accountManager.listeners) {
            accountManager.listeners.add(accountListener);
        }
        // Reuses a fragment the FragmentManager still holds, for example after recreation, and
        // adds a new one only when none exists.
        GameFragment gameFragment = (GameFragment) getFragmentManager().findFragmentById(R.id.contentFrame);
        if (gameFragment == null) {
            gameFragment = new GameFragment();
            ActivityUtils.addFragmentToActivity(getFragmentManager(),
                gameFragment, R.id.contentFrame);
        }
        this.gameFragment = gameFragment;
        // The same GameDataSource is kept as dataListener and given to the presenter.
        GameDataSource dataSource = (GameDataSource) (dataListener = new GameDataSource());
        GamePresenter mPresenter = new GamePresenter(gameFragment, dataSource, launchWithoutReuse);
        mPresenter.attach(this);
        this.callback = mPresenter;
        SharedPreferences sharedPreferences = SharePrefsUtil.getSharedPreferences(this);
        SettingPrefs prefs = new SettingPrefs(sharedPreferences);
        prefs.networkShowEnable = sharedPreferences.getBoolean("network_state_setting", false);
        // Defaults are network display off and video level 1.
        prefs.videoLevel = sharedPreferences.getInt("video_level_setting", 1);
        Log.d("SettingPrefs", "readSettingPrefs:" + prefs);
        settingPrefs = prefs;
        settingPanel = new FloatSettingPanel(this, R.layout.float_setting_layout, prefs);
        settingPanel.floatListener = floatListener;

        // Pushes the saved values to the fragment; network display is passed inverted, as in
        // onSwitchNetStateChanged.
        this.gameFragment.setVideoLevel(settingPrefs.videoLevel);
        this.gameFragment.onNetStateChanged(!settingPrefs.networkShowEnable);
    }

    /**
     * Tears down the menu and the panels, and unregisters both the multi panel's listener and this
     * activity's from their managers under each listeners lock, so the singleton stops calling
     * into this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatMenu != null) {
            floatMenu.dismiss();
        }
        if (settingPanel != null) {
            settingPanel.dismiss();
        }
        if (multiPanel != null) {
            multiPanel.release();
            SubAccountManager panelManager = multiPanel.accountManager;
            SubAccountListener panelListener = multiPanel.accountListener;
            synchronized (panelManager.listeners) {
                panelManager.listeners.remove(panelListener);
            }
        }
        synchronized (accountManager.listeners) {
            accountManager.listeners.remove(accountListener);
        }
    }

    /**
     * Back never leaves the screen directly. It opens a confirm dialog, unless one is already
     * showing, and the key is consumed either way. The installed case is checked first, then the
     * downloaded case, then the guide dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GamePresenter presenter = (GamePresenter) callback;
            // download_state equal to "1" means the download is complete; equals is called on the
            // stored value, so readValue has to return a non-null string here.
            boolean downloaded = SharePrefsUtil.readValue(presenter.context, "download_state").equals(String.valueOf(1));
            boolean apkInstalled = SystemUtils.isApkInstalled(presenter.context, ((GameDataSource) presenter.repository).getPackageName());
            String downloadPath = SharePrefsUtil.readValue(presenter.context, "download_path");
            FragmentHost host = presenter.view;
            String packageName = ((GameDataSource) presenter.repository).getPackageName();
            GameFragment fragment = (GameFragment) host;
            VrBaseDialog shownDialog = fragment.confirmDialog;
            // Only one confirm dialog is open at a time; while one shows, back does nothing beyond
            // consuming the key.
            if (shownDialog == null || !shownDialog.dialog.isShowing()) {
                VrAlertDialog dialog = new VrAlertDialog(fragment.getActivity());
                if (apkInstalled) {
                    dialog.message = fragment.getString(R.string.installed_alert_text);
                    String quitText = fragment.getString(R.string.alert_btn_quitgame);
                    dialog.firstButtonListener = new ExitGameListener(fragment);
                    dialog.firstButtonText = quitText;
                    String installText = fragment.getString(R.string.install_alert_local);
                    dialog.secondButtonListener = new InstallLocalListener(fragment, packageName);
                    dialog.secondButtonText = installText;
                } else if (downloaded) {
                    dialog.message = fragment.getString(GConfig.isSupportOneInstall() ? R.string.downloaded_alert_text_one
                        : R.string.downloaded_alert_text);
                    String quitText = fragment.getString(R.string.alert_btn_quitgame);
                    dialog.firstButtonListener = new ExitGameDownloadListener(fragment);
                    dialog.firstButtonText = quitText;
                    String installText = fragment.getString(GConfig.isSupportOneInstall() ? R.string.res_download_restart
                        : R.string.alert_btn_to_install);
                    dialog.secondButtonListener = new RestartInstallListener(fragment, downloadPath);
                    dialog.secondButtonText = installText;
                } else {
                    dialog.message = fragment.getString(GConfig.isSupportOneInstall() ? R.string.alert_back_guide_one
                        : R.string.alert_back_guide);
                    String quitText = fragment.getString(R.string.alert_btn_quitgame);
                    dialog.firstButtonListener = new BackQuitListener(fragment);
                    dialog.firstButtonText = quitText;
                    String continueText = fragment.getString(R.string.alert_btn_continue);
                    // The continue button gets text but no listener.
                    dialog.secondButtonListener = null;
                    dialog.secondButtonText = continueText;
                }
                // Stored on the fragment so that onDownloadClicked and the next back press can see
                // that it is showing.
                fragment.confirmDialog = dialog;
                dialog.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Applies a feature config to the settings panel: the banner image, which setting rows show,
     * the row of restart, small window and multi-client items, the mask color and fabProgress. It
     * also creates the multi-client panel when that is enabled.
     */
    @Override
    public void applyFeatureConfig(FeatureConfig featureConfig) {
        FloatSettingPanel panel = settingPanel;
        panel.featureConfig = featureConfig;
        Setting setting = null;
        AdPage adPage;
        // The ad page comes from the config's FAB menu; a missing part anywhere on that path
        // leaves adPage null.
        if (featureConfig != null && featureConfig.getFAB() != null && panel.featureConfig.getFAB().getMenu() != null) {
            adPage = panel.featureConfig.getFAB().getMenu().getAdPage();
        } else {
            adPage = null;
        }
        // The banner loads only when getAd is true and the image URL is non-empty; otherwise the
        // placeholder is set, and a failing request is caught and ignored.
        if (adPage != null && adPage.getAd() && !TextUtils.isEmpty(adPage.getImgURL())) {
            try {
                RequestOptions requestOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_loading_bg);
                Glide.with(panel.context).load(adPage.getImgURL()).apply(requestOptions).into(panel.adBannerImage);
            } catch (Exception e) {}
        } else {
            panel.adBannerImage.setImageResource(R.mipmap.ic_loading_bg);
        }
        FeatureConfig panelConfig = panel.featureConfig;
        if (panelConfig != null && panelConfig.getFAB() != null && panel.featureConfig.getFAB().getMenu() != null) {
            setting = panel.featureConfig.getFAB().getMenu().getSetting();
        }
        // Without a Setting, the four switch rows and containers keep whatever visibility they
        // had.
        if (setting != null) {
            View netStateTitle = panel.rootView.findViewById(R.id.net_state_title);
            View netStateSwitch = panel.rootView.findViewById(R.id.net_state_switch);
            panel.applySwitchTheme((Switch) netStateSwitch);
            if (setting.getNetState()) {
                netStateTitle.setVisibility(View.VISIBLE);
                netStateSwitch.setVisibility(View.VISIBLE);
            } else {
                netStateTitle.setVisibility(View.GONE);
                netStateSwitch.setVisibility(View.GONE);
            }
            View suspendTitle = panel.rootView.findViewById(R.id.suspend_state_title);
            View suspendSwitch = panel.rootView.findViewById(R.id.suspend_switch_button);
            panel.applySwitchTheme((Switch) suspendSwitch);
            if (setting.getOnHook()) {
                suspendTitle.setVisibility(View.VISIBLE);
                suspendSwitch.setVisibility(View.VISIBLE);
            } else {
                suspendTitle.setVisibility(View.GONE);
                suspendSwitch.setVisibility(View.GONE);
            }
            View qualityLayout = panel.rootView.findViewById(R.id.quality_layout);
            if (setting.getQualitySelection()) {
                qualityLayout.setVisibility(View.VISIBLE);
            } else {
                qualityLayout.setVisibility(View.GONE);
            }
            View progressContainer = panel.rootView.findViewById(R.id.download_progress_container);
            if (setting.getDownloadProgress()) {
                progressContainer.setVisibility(View.VISIBLE);
            } else {
                progressContainer.setVisibility(View.GONE);
            }
        }
        ChooseView qualityChooser = panel.qualityChoose;
        // shownCount counts the visible items among restart, small window and multi-client. For
        // example, restart off, small window on and multi-client off go 0 then 1, so the row
        // shows; all off, or no Setting, gives 0 and the row is gone.
        int shownCount = 1;
        qualityChooser.setEnabled(true);
        View closeView = panel.rootView.findViewById(R.id.close_p);
        if (closeView != null) {
            closeView.setBackground(panel.getItemBackground());
        }
        panel.rootView.findViewById(R.id.small_window).setBackground(panel.getItemBackground());
        panel.rootView.findViewById(R.id.restart_game).setBackground(panel.getItemBackground());
        panel.rootView.findViewById(R.id.game_multi_instance).setBackground(panel.getItemBackground());
        View smallWindowClick = panel.rootView.findViewById(R.id.small_window_click);
        View restartClick = panel.rootView.findViewById(R.id.restart_game_click);
        View multiInstanceClick = panel.rootView.findViewById(R.id.game_multi_instance_click);
        if (setting != null) {
            // Hidden items use INVISIBLE so the remaining items keep their places in the row.
            if (setting.getRestart()) {
                restartClick.setVisibility(View.VISIBLE);
            } else {
                restartClick.setVisibility(View.INVISIBLE);
                shownCount = 0;
            }
            if (setting.getSmallWindow()) {
                smallWindowClick.setVisibility(View.VISIBLE);
                shownCount++;
            } else {
                smallWindowClick.setVisibility(View.INVISIBLE);
            }
            if (setting.getMultiClient()) {
                multiInstanceClick.setVisibility(View.VISIBLE);
                shownCount++;
            } else {
                multiInstanceClick.setVisibility(View.INVISIBLE);
            }
        } else {
            shownCount = 0;
        }
        panel.rootView.findViewById(R.id.srm_layout).setVisibility(shownCount > 0 ? View.VISIBLE : View.GONE);
        MaskView maskView = panel.downloadProgressBar.maskView;
        // The progress mask is tinted with the theme color and redrawn right away.
        maskView.paint.setColor(GConfig.getThemeColor(maskView.getContext()));
        maskView.invalidate();
        // A multi-client panel is created only when the feature config enables it, so multiPanel
        // can stay null; it is made once, as a switch applies the config again.
        if (featureConfig != null && featureConfig.getFAB() != null) {
            // Read even when the FAB block has no menu, so the button's percent text follows the
            // config on every apply.
            fabProgress = featureConfig.getFAB().isFAB_progress();
            if (featureConfig.getFAB().getMenu() != null && featureConfig.getFAB().getMenu().getSetting() != null
                && featureConfig.getFAB().getMenu().getSetting().getMultiClient() && multiPanel == null) {
                multiPanel = new MultiOptionPanel(this);
            }
        }
    }

    /**
     * When the boot tips ask for it through isFirstDoneDownTips, sets the bar to state 5 with
     * restart text and the finished tip. It always shows the "new" flag, shows 100% on the button
     * when fabProgress is on, and hides the water view.
     */
    @Override
    public void showInstallDialog() {
        // Reads the config from the data source, not from the panel or the fragment; a missing
        // config or missing boot tips skips the bar update.
        FeatureConfig featureConfig = ((GameDataSource) dataListener).featureConfig;
        if (featureConfig != null && featureConfig.getBootTips() != null
            ? ((GameDataSource) dataListener).featureConfig.getBootTips().isFirstDoneDownTips() : false) {
            FloatSettingPanel panel = settingPanel;
            DownloadProgressBar progressBar = panel.downloadProgressBar;
            progressBar.state = 5;
            progressBar.stateImg.setVisibility(View.GONE);
            progressBar.stateText.setVisibility(View.GONE);
            progressBar.percentText.setVisibility(View.GONE);
            progressBar.completeText.setVisibility(View.VISIBLE);
            progressBar.completeText.setText(R.string.res_download_restart);
            progressBar.actionTips.setVisibility(View.VISIBLE);
            progressBar.actionTips.setText(R.string.download_tips_finished_one);
            progressBar.maskView.setOffset(100.0F);
            panel.downloadHint.setVisibility(View.VISIBLE);
        }
        // Unlike the bar update, the flag and the button text below are applied in every case.
        if (flagNewView != null)
            flagNewView.setVisibility(View.VISIBLE);
        flagNewShown = true;
        if (progressView != null && fabProgress) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setText("100%");
        }
        if (waterView != null) {
            waterView.stopTimer();
            waterView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds whether the display has a cutout and how large it is, once the decor view is attached.
     * The flag goes onto the panel for the button click, and the height goes into the cutoutHeight
     * property, which is 0 when there is no cutout.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final View decorView = getWindow().getDecorView();
        boolean notched = true;
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
            if (cutout != null) {
                // On API 28 and later, the largest of the four safe insets is taken; for example,
                // insets 0, 80, 0, 0 give 80.
                int m = MathUtils.findMaxValue(cutout.getSafeInsetLeft(),
                    cutout.getSafeInsetTop(), cutout.getSafeInsetBottom(), cutout.getSafeInsetRight());
                height = m;
            } else {
                notched = false;
            }
        } else {
            // Older versions ask NotchUtil and, on a notch, use the fixed cutout_default_height
            // resource.
            notched = NotchUtil.hasNotch(GameActivity.this);
            if (notched) {
                height = getResources().getDimensionPixelSize(R.dimen.cutout_default_height);
            }
        }
        settingPanel.notched = notched;
        YikeProperties.set("cutoutHeight", height);
    }

    /**
     * Every result is first forwarded to LightUiFactory. Request 1 leads either to
     * minimizeToFloat, when overlay drawing is allowed, or otherwise to a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LightUiFactory.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (!SystemUtils.canDrawOverlays(GameActivity.this)) {
                Toast.makeText(this, R.string.swin_unopen_permission, Toast.LENGTH_LONG).show();
            } else {
                minimizeToFloat();
            }
        } else {
            try {
                // Requests 101 and 102 report that the payment app closed.
                if (requestCode == 101) {
                    // Both payment codes send the same shape, {"operationType": ...,
                    // "operationData": {"msg": "Payment software close"}}, with a null second
                    // argument.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("operationType", "wechat_payment_result");
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("msg", "Payment software close");
                    jsonObject.put("operationData", jsonObject1);
                    String payStr = jsonObject.toString();
                    MicroMessenger.getInstance().sendMessage(payStr, null);
                } else if (requestCode == 102) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("operationType", "ali_payment_result");
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("msg", "Payment software close");
                    jsonObject.put("operationData", jsonObject1);
                    String payStr = jsonObject.toString();
                    MicroMessenger.getInstance().sendMessage(payStr, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every result is forwarded to LightUiFactory first; request 2002 then sends the device info
     * JSON without checking grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LightUiFactory.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2002 is MessageBridge's permission request for device info: the info is sent once it
        // is answered, over MicroMessenger, the messenger the bridge listens on.
        if (requestCode == 2002) {
            try {
                String msg = DeviceInfo2.getDeviceInfoJson();
                // A JSONException while building the info is printed and nothing is sent.
                MicroMessenger.getInstance().sendMessage(msg, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
