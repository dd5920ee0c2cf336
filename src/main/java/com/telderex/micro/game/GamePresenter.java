/*
 * Runs one cloud-game screen on top of a shared YiKe session. It gets the session, sets it up,
 * builds a cached user id for each device and sub-account, and then turns the session's numbered
 * status callbacks into changes on the GameFragment: loading text and progress, dialogs, toasts,
 * screen orientation and download state. The constructor binds the presenter to the fragment, and
 * attach must run before initSdk, because initSdk and every listener use the messenger,
 * loading-percent helper, record store and network observer that attach creates. After a
 * successful init, or for a session handed on from another screen, takeSession connects rendering
 * and listeners and loads the app config. Several status branches read and write the
 * "download_state", "download_path" and "install_finished" preferences, and release sets destroyed
 * so that any later status is only logged.
 */
package com.telderex.micro.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralmevex.common.dialog.VrAlertDialog;
import com.telderex.micro.R;
import com.telderex.micro.account.ActiveSnapshotTask;
import com.telderex.micro.account.SubAccount;
import com.telderex.micro.account.SubAccountManager;
import com.belsaren.tools.NetworkStateManager;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.bridge.MessageBridge;
import com.telderex.micro.config.AppConfigFlags;
import com.telderex.micro.core.MicroEventDispatcher;
import com.telderex.micro.dialog.ForceUpgradeDialog;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.entity.Setting;
import com.telderex.micro.entity.TipsType;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.launch.GameFragment;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.multi.MultiClientManager;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.app.DownloadSnapshot;
import com.telderex.micro.game.GameSession;
import com.telderex.micro.tools.ActivityUtils;
import com.belsaren.tools.AppExecutors2;
import android.util.Base64;
import com.telderex.micro.log.BundleFormatter;
import com.telderex.micro.tools.LoadingPercentUtil;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.file.FileUtil;
import com.telderex.micro.log.NetworkTypeUtil;
import com.telderex.micro.tools.ByteConvert;
import com.telderex.micro.tools.SharePrefsUtil;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.micro.view.DownloadProgressBar;
import com.telderex.micro.upgrade.VersionUpgradeManager;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.InitCallback;
import com.telderex.sdk.OnStatusListener;
import com.telderex.sdk.PermissionRequest;
import com.telderex.sdk.RuntimeHandle;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YiKe;
import com.telderex.sdk.YikeProperties;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Callback2 through the onClick and updateEncodeSetting overrides near the end of the
 * class.
 */
public class GamePresenter implements Callback2 {

    /**
     * Session obtained from GameSession in initSdk and null before that, which is why release and
     * updateEncodeSetting check it for null.
     */
    public YiKe sdk;
    public MicroMessenger messenger;
    public Context context;

    /**
     * Every use casts this to GameFragment, so a FragmentHost of any other type would fail with a
     * ClassCastException on its first status or callback.
     */
    public FragmentHost view;
    /**
     * Always read through a cast to GameDataSource, for the package name, tips type, feature
     * config and app config.
     */
    public DataListener repository;
    /**
     * Set true by release and reset to false at the start of initSdk; onStatus and
     * setSessionTimeout do nothing while it is true.
     */
    public boolean destroyed;

    public MessageBridge messageListener;
    public SubAccountManager recordStore;
    public NetworkStateManager networkObserver;
    public VersionUpgradeManager upgradeManager;
    public ForceUpgradeDialog forceUpgradeDialog;
    public LoadingPercentUtil loadingPercent;
    /**
     * When false and a GameSession is already held, initSdk takes over that session instead of
     * initialising; when true, initSdk shows the loading layout with version text.
     */
    public boolean showVersion;
    /**
     * Set only by the 2040 branch; in the default exit branch it chooses showMessageDialog over
     * gameHost.showMessage.
     */
    public boolean downloadRequested;
    /*屏幕分辨率*/
    public int screenWidth;
    /**
     * Filled from the window display metrics when status 2001 arrives; both values stay 0 until
     * then.
     */
    public int screenHeight;

    /**
     * Registered on the session in takeSession; each status code runs its own branch, and codes
     * with no case go to the default branch.
     */
    public OnStatusListener statusListener = new OnStatusListener() {

        @Override
        public void onStatus(int code, int subcode, boolean exit, Bundle bundle) {
            // Once release has run, statuses are only logged with their extras, so no fragment or
            // dialog work happens after teardown.
            if (destroyed) {
                Log.e("GamePresenter", "Destroyed!!! onStatus: " +
                        "statusCode = " + code + ", reportCode = " + subcode + ", bExit= " +
                        exit + ", extras = " + BundleFormatter.format(bundle));
                return;
            }
            LogUtil.d("GamePresenter", "OnStatusListener: statusCode = " + code
                    + ", reportCode = " + subcode + ", bExit= " + exit
                    + ", extras = " + BundleFormatter.format(bundle));
            switch (code) {
                // Starts the loading-percent animation and shows the load-game text; if that text
                // contains the queue keyword it is also raised as a warning on gameHost, the same
                // check used for queue status 2008.
                case 2003: {
                    loadingPercent.start();
                    String loading = context.getResources().getString(R.string.loading_text_loadgame);
                    GameFragment fragment = (GameFragment) view;
                    if (loading.contains(fragment.getString(R.string.queue_status_keyword))) {
                        fragment.gameHost.showWarning(loading);
                    }
                    fragment.loadingText.setText(loading);
                    break;
                }
                case 2004:
                    loadingPercent.start();
                    break;
                // Records the current window size in pixels on the presenter.
                case 2001: {
                    DisplayMetrics metrics = SystemUtils.getWindowDisplayMetrics(context);
                    screenHeight = metrics.heightPixels;
                    screenWidth = metrics.widthPixels;
                    break;
                }
                // Chooses one of three paths: if the game package is already installed, the
                // installed dialog is shown; if the stored download_state is "1", the finished or
                // error path runs; otherwise a dialog offers to quit or to download in the
                // background.
                case 2016: {
                    boolean downloaded = SharePrefsUtil.readValue(
                            context, "download_state").equals(String.valueOf(1));
                    if (SystemUtils.isApkInstalled(context, ((GameDataSource) repository).getPackageName())) {
                        String packageName = ((GameDataSource) repository).getPackageName();
                        ((GameFragment) view).showInstalledDialog(packageName);
                    } else if (downloaded) {
                        TipsType tips = ((GameDataSource) repository).getTipsType();
                        // With one-step install the downloaded case goes through onDownloadError;
                        // otherwise it goes to onDownloadFinished with the stored APK path and a
                        // fixed play flag of 1.
                        if (GConfig.isSupportOneInstall()) {
                            // A missing TipsType makes each of its flags default to 1.
                            int playDownloaded = tips == null ? 1 : tips.getPlayDownloaded();
                            ((GameFragment) view).onDownloadError(playDownloaded);
                        } else {
                            String apkPath = SharePrefsUtil.readValue(context, "download_path");
                            int installed = tips == null ? 1 : tips.getInstall();
                            ((GameFragment) view).onDownloadFinished(apkPath, 1, installed);
                        }
                    } else {
                        // 游戏维护中，可选择退出或后台下载
                        GameFragment fragment = (GameFragment) view;
                        VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                        alertDialog.message = fragment.getString(GConfig.isSupportOneInstall()
                                ? R.string.alert_game_maintaining_one : R.string.alert_game_maintaining);
                        String left = fragment.getString(R.string.alert_btn_quitgame);
                        alertDialog.firstButtonListener = new QuitGameListener(fragment);
                        alertDialog.firstButtonText = left;
                        String right = fragment.getString(GConfig.isSupportOneInstall()
                                ? R.string.alert_btn_dl_bg_one : R.string.alert_btn_dl_bg);
                        alertDialog.secondButtonListener = new BackgroundDownloadListener(fragment);
                        alertDialog.secondButtonText = right;
                        alertDialog.show();
                    }
                    break;
                }
                // Both codes show the same restart dialog, with the text taken from the bundle's
                // "message" extra.
                case 2007:
                case 2022: {
                    String message = bundle.getString("message");
                    GameFragment fragment = (GameFragment) view;
                    VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                    alertDialog.message = message;
                    String restart = fragment.getString(R.string.alert_btn_restart_game);
                    RestartGameListener restartListener = new RestartGameListener(fragment);
                    alertDialog.singleButtonText = restart;
                    alertDialog.secondButtonListener = restartListener;
                    alertDialog.show();
                    break;
                }
                // Marks downloadRequested, which changes how the default exit branch reports
                // errors, and starts the loading-percent entry step.
                case 2040: {
                    setDownloadRequested(GamePresenter.this, true);

                    loadingPercent.enter();
                    // The captured frame is handed to an ActiveSnapshotTask on the disk I/O
                    // executor together with the record store, so the bitmap is not stored on the
                    // callback thread.
                    sdk.captureFrame(new TaskCallback() {
                        @Override
                        public void onResult(int code, Object result) {
                            Bitmap bitmap = (Bitmap) result;
                            AppExecutors2.diskIO().execute(new ActiveSnapshotTask(recordStore, bitmap));
                        }
                    });

                    boolean downloaded = SharePrefsUtil.readValue(
                            context, "download_state").equals("1");
                    boolean finished = SharePrefsUtil.readValue(
                            context, "install_finished").equals(String.valueOf(true));
                    FeatureConfig config = ((GameDataSource) repository).featureConfig;
                    // The join tip needs a feature config, boot tips inside it, and the
                    // join-download flag set; a null at any step turns the tip off.
                    boolean isJoinTips = config != null
                            && config.getBootTips() != null
                            && ((GameDataSource) repository).featureConfig.getBootTips().isJoinDownTips();
                    // The tip is skipped once the download is marked done ("1") or the install is
                    // marked finished ("true").
                    if (isJoinTips && !downloaded && !finished) {
                        GameFragment fragment = (GameFragment) view;
                        VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                        // Network type 1 is treated as Wi-Fi; on Wi-Fi the tip also needs
                        // AppConfigFlags.enabled, while other networks always get the
                        // mobile-data warning.
                        boolean wifi = NetworkTypeUtil.getNetworkType(fragment.getActivity()) == 1;
                        if (wifi) {
                            if (AppConfigFlags.enabled) {
                                alertDialog.message = fragment.getString(R.string.alert_join_down_tips_wifi);
                                alertDialog.singleButtonText = fragment.getString(R.string.alert_btn_ok);
                                alertDialog.secondButtonListener = null;
                                alertDialog.show();
                            }
                        } else {
                            alertDialog.message = fragment.getString(GConfig.isSupportOneInstall()
                                    ? R.string.alert_join_down_tips_mobile_one : R.string.alert_join_down_tips_mobile);
                            String left = fragment.getString(R.string.alert_switch_wifi);
                            alertDialog.firstButtonListener = new SwitchWifiListener(fragment);
                            alertDialog.firstButtonText = left;
                            String right = fragment.getString(R.string.alert_btn_continue_game);
                            alertDialog.secondButtonListener = null;
                            alertDialog.secondButtonText = right;
                            alertDialog.show();
                        }
                    }
                    // Whether or not a tip was shown, the shared multi-client state is set to
                    // status 2 with its pending request and result cleared, and the status is then
                    // forwarded to MicroEventDispatcher.
                    MultiClientManager.MultiState state = MultiClientManager.getInstance().state;
                    state.status = 2;
                    state.pendingRequest = null;
                    state.pendingResult = null;
                    MicroEventDispatcher.instance().dispatchGameStatus(code, bundle);
                    break;
                }
                // Copies uuid and flowId (empty if missing) onto the active sub-account when there
                // is one, then loads the feature config; featureCallback applies that config to
                // the fragment when it arrives.
                case 2058: {
                    String uuid = bundle.getString("uuid", "");
                    String flowId = bundle.getString("flowId", "");
                    SubAccount account = recordStore.getActiveAccount();
                    if (account != null) {
                        account.uuid = uuid;
                        account.flowId = flowId;
                    }
                    GameDataSource gameRepository = (GameDataSource) repository;
                    new FeatureConfigLoader(gameRepository, featureCallback).execute();
                    ((GameFragment) view).gameHost.showUrl(uuid);
                    break;
                }
                // Hides the activity's own loading view; this cast needs the fragment to be hosted
                // in a GameActivity.
                case 2095:
                    ((GameActivity) ((GameFragment) view).getActivity()).loadingView.setVisibility(View.GONE);
                    break;
                // The idle dialog has two listeners: the right button continues the game and the
                // left one quits it.
                case 2006: {
                    // 长时间无操作提示，可继续或退出
                    GameFragment fragment = (GameFragment) view;
                    VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                    alertDialog.message = fragment.getString(R.string.alert_idle);
                    String right = fragment.getString(R.string.alert_btn_continue);
                    alertDialog.secondButtonListener = new IdleContinueListener(fragment);
                    alertDialog.secondButtonText = right;
                    String left = fragment.getString(R.string.alert_btn_quit);
                    alertDialog.firstButtonListener = new IdleQuitListener(fragment);
                    alertDialog.firstButtonText = left;
                    alertDialog.show();
                    break;
                }
                // Rank and total default to 0 when missing and are formatted into the queue text;
                // text that contains the queue keyword is also raised as a gameHost warning.
                case 2008: {
                    int rank = bundle.getInt("rank", 0);
                    int total = bundle.getInt("total", 0);
                    int waitTime = bundle.getInt("ewtime", 0);
                    String queueText = context.getResources().getString(R.string.queue_status, rank, total);
                    GameFragment fragment = (GameFragment) view;
                    if (queueText.contains(fragment.getString(R.string.queue_status_keyword))) {
                        fragment.gameHost.showWarning(queueText);
                    }
                    fragment.loadingText.setText(queueText);
                    break;
                }
                // Codes 2010 and 2581 have their own empty cases, so they never reach the default
                // branch, even when the exit flag is set.
                case 2010:
                    break;
                // Calls release before showing the dialog, so any status that arrives after this
                // one is only logged.
                case 2011: {
                    release();
                    String message = context.getString(R.string.alert_no_left_time_quit);
                    ((GameFragment) view).showMessageDialog(message);
                    break;
                }
                // Calls release first, then offers a restart through NoActionRestartListener.
                case 2012: {
                    release();
                    GameFragment fragment = (GameFragment) view;
                    VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                    alertDialog.message = fragment.getString(R.string.alert_no_action_quit);
                    String restart = fragment.getString(R.string.alert_btn_restart_game);
                    NoActionRestartListener restartListener = new NoActionRestartListener(fragment);
                    alertDialog.singleButtonText = restart;
                    alertDialog.secondButtonListener = restartListener;
                    alertDialog.show();
                    break;
                }
                case 2052: {
                    String errTips = context.getString(R.string.game_status_disconnect);
                    Activity activity = ((GameFragment) view).getActivity();
                    Toast.makeText(activity, errTips, Toast.LENGTH_LONG).show();
                    break;
                }
                case 2053: {
                    String string = context.getString(R.string.game_status_resume);
                    Activity activity2 = ((GameFragment) view).getActivity();
                    Toast.makeText(activity2, string, Toast.LENGTH_LONG).show();
                    break;
                }
                // Rotation 0 requests landscape and 1 requests portrait; any other value, or a
                // fragment with no activity, leaves the orientation as it is.
                case 2054: {
                    int rotation = bundle.getInt("rotation", 0);
                    Activity currentActivity = ((GameFragment) view).getActivity();
                    if (currentActivity != null) {
                        if (rotation == 0) {
                            currentActivity.
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (rotation == 1) {
                            currentActivity.
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    break;
                }
                case 2581:
                    break;
                // Hands the finished APK path and the tips flags to the fragment, then stores
                // download_state "1" and the path; the 2016, 2586, 2592 and 2593 branches and
                // onClick read these values later.
                case 2582: {
                    String apkPath = bundle.getString("apkPath", "");
                    long taskTime = bundle.getLong("takeTimeMs");
                    int averageSpeed = bundle.getInt("averageSpeedKbps");
                    TipsType download = ((GameDataSource) repository).getTipsType();
                    int play = download == null ? 1 : download.getPlayDownloaded();
                    int installed = download == null ? 1 : download.getInstall();
                    ((GameFragment) view).onDownloadFinished(apkPath, play, installed);
                    SharePrefsUtil.writeKeyValue(context, "download_state", String.valueOf(1));
                    SharePrefsUtil.writeKeyValue(context, "download_path", apkPath);
                    break;
                }
                // The progress text is shown only when the app config's mIsShowProgress is set,
                // and is hidden when there is no app config; for example, 42.5 shows as "42.5%",
                // and the snapshot's downPercent is cut to 42.
                case 2583: {
                    float progress = bundle.getFloat("progress_float", 0f);
                    AppConfig appConfig = ((GameDataSource) repository).appConfig;
                    boolean show = appConfig != null ? appConfig.mIsShowProgress : false;
                    GameFragment fragment = (GameFragment) view;
                    if (show) {
                        fragment.progressText.setVisibility(View.VISIBLE);
                    } else {
                        fragment.progressText.setVisibility(View.GONE);
                    }
                    fragment.progressText.setText(progress + "%");
                    fragment.gameHost.setProgress(progress);
                    MicroEventDispatcher.instance().dispatchGameStatus(code, bundle);

                    // Each progress update stores download_state "0", so the checks for "1"
                    // elsewhere treat the download as unfinished until 2582 or 2590 arrives.
                    SharePrefsUtil.writeKeyValue(
                            context, "download_state", String.valueOf(0));
                    AppContext.getSnapshot().downPercent = (int) progress;
                    break;
                }
                // Stores install_finished "true", which keeps the 2040 join-download tip from
                // showing again.
                case 2584: {
                    String packageNameInstall = bundle.getString("packageName", "");
                    SharePrefsUtil.writeKeyValue(context, "install_finished", String.valueOf(true));
                    ((GameFragment) view).showInstalledDialog(packageNameInstall);
                    break;
                }
                // failCode 1003 builds a storage dialog from the JSON in "message"; any other
                // failure shows a toast with the message, if there is one, and pauses the download
                // on gameHost.
                case 2585: {
                    int failCode = bundle.getInt("failCode", 0);
                    boolean forceFinish = bundle.getBoolean("forceFinish", false);
                    if (failCode == 1003) {
                        // 存储空间不足
                        String storageMessage;
                        // Only availableStorage and needLength go into the text, each formatted as
                        // a file size.
                        try {
                            JSONObject body = new JSONObject(bundle.getString("message"));
                            long totalStorage = body.optLong("totalStorage");
                            long available = body.optLong("availableStorage");
                            long contentLength = body.optLong("contentLength");
                            long downloadedLength = body.optLong("downloadedLength");
                            long needLength = body.optLong("needLength");
                            String availableText = SystemUtils.formatFileSize(available);
                            String needText = SystemUtils.formatFileSize(needLength);
                            storageMessage = context.getString(R.string.alert_storage_not_enough, availableText, needText);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            storageMessage = null;
                        }
                        // A JSONException leaves storageMessage null, so no dialog is shown for
                        // that failure.
                        if (!TextUtils.isEmpty(storageMessage)) {
                            GameFragment fragment = (GameFragment) view;
                            VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                            alertDialog.message = storageMessage;
                            alertDialog.singleButtonText = fragment.getString(forceFinish
                                    ? R.string.alert_btn_quit : R.string.alert_btn_iknow);
                            alertDialog.secondButtonListener = null;
                            alertDialog.dismissListener = new StorageAlertListener(fragment, forceFinish);
                            alertDialog.show();
                        }
                        // This break means a 1003 failure never reaches the toast and
                        // onDownloadPaused below.
                        break;
                    }
                    String message = bundle.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                    ((GameFragment) view).gameHost.onDownloadPaused();
                    break;
                }
                // Uses the same installed and downloaded checks as 2016, except that this
                // non-one-install path passes the tips play flag instead of a fixed 1.
                case 2586: {
                    boolean downloaded = SharePrefsUtil.readValue(
                            context, "download_state").equals(String.valueOf(1));
                    if (SystemUtils.isApkInstalled(context, ((GameDataSource) repository).getPackageName())) {
                        String packageName = ((GameDataSource) repository).getPackageName();
                        ((GameFragment) view).showInstalledDialog(packageName);
                    } else if (downloaded) {
                        TipsType tips = ((GameDataSource) repository).getTipsType();
                        if (GConfig.isSupportOneInstall()) {
                            int playDownloaded = tips == null ? 1 : tips.getPlayDownloaded();
                            ((GameFragment) view).onDownloadError(playDownloaded);
                        } else {
                            String apkPath = SharePrefsUtil.readValue(context, "download_path");
                            int playDownloaded = tips == null ? 1 : tips.getPlayDownloaded();
                            int installed = tips == null ? 1 : tips.getInstall();
                            ((GameFragment) view).onDownloadFinished(apkPath, playDownloaded, installed);
                        }
                    } else {
                        // 网络不稳定提示，弹窗只创建一次
                        GameFragment fragment = (GameFragment) view;
                        // The unstable-network dialog is created once and kept on the fragment;
                        // later statuses reuse it and show it again only when it is not already
                        // showing, so repeated statuses do not stack dialogs.
                        if (fragment.alertDialog == null) {
                            VrAlertDialog alertDialog = new VrAlertDialog(fragment.getActivity());
                            alertDialog.message = fragment.getString(GConfig.isSupportOneInstall()
                                    ? R.string.alert_network_unstable_one : R.string.alert_network_unstable);
                            String left = fragment.getString(R.string.alert_btn_continue);
                            alertDialog.firstButtonListener = null;
                            alertDialog.firstButtonText = left;
                            String right = fragment.getString(R.string.alert_btn_dl_bg);
                            alertDialog.secondButtonListener = new UnstableDownloadListener(fragment);
                            alertDialog.secondButtonText = right;
                            fragment.alertDialog = alertDialog;
                        }
                        if (!fragment.alertDialog.dialog.isShowing()) {
                            fragment.alertDialog.show();
                        }
                    }
                    break;
                }
                case 2587: {
                    // Speed is kbps divided by 8 and then by 1000, giving MB/s; for example, 4000
                    // kbps becomes 0.5 and is shown as "0.50MB/S".
                    int bitRate = bundle.getInt("kbps");
                    int lossRate = bundle.getInt("lossRate");
                    int rtt = bundle.getInt("rtt");
                    int fps = bundle.getInt("fps");
                    float speed = (bitRate / 8f) / 1000f;
                    GameFragment fragment = (GameFragment) view;
                    // The stats overlay text is built only while fragment.netConnected is false;
                    // the snapshot below is updated in both cases.
                    if (!fragment.netConnected) {
                        fragment.streamInfo.setVisibility(View.VISIBLE);
                        String rttText = rtt + "ms";
                        String lossText = lossRate + "%";
                        String speedText = String.format(Locale.CHINA, "%.2f", speed) + "MB/S";
                        String.valueOf(fps);
                        StringBuilder builder = new StringBuilder();
                        builder.append(fragment.getString(R.string.stream_info_rtt));
                        builder.append(":  ");
                        // Each start offset is taken after its label and separator are added, so
                        // the span covers only the value; for example, with a 3-character label,
                        // rttStart is 6.
                        int rttStart = builder.length();
                        builder.append(rttText);
                        builder.append("    ");
                        builder.append(fragment.getString(R.string.stream_info_loss));
                        builder.append(":  ");
                        int lossStart = builder.length();
                        builder.append(lossText);
                        builder.append("    ");
                        builder.append(fragment.getString(R.string.stream_info_speed));
                        builder.append(":  ");
                        int speedStart = builder.length();
                        builder.append(speedText);
                        SpannableString info = new SpannableString(builder.toString());
                        int textColor = fragment.getResources().getColor(R.color.stream_info_text_color);
                        // rtt 超过 100ms、丢包率超过 3% 时标红
                        int rttColor = rtt > 100 ? Color.RED
                                : fragment.getResources().getColor(R.color.stream_info_text_color);
                        // Each span ends at start plus value length, which is exclusive, so the
                        // four spaces of padding after a value keep the default colour.
                        info.setSpan(new ForegroundColorSpan(rttColor),
                                rttStart, rttText.length() + rttStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        int lossColor = lossRate <= 3
                                ? fragment.getResources().getColor(R.color.stream_info_text_color)
                                : Color.RED;
                        info.setSpan(new ForegroundColorSpan(lossColor),
                                lossStart, lossText.length() + lossStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        info.setSpan(new ForegroundColorSpan(textColor),
                                speedStart, speedText.length() + speedStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        fragment.streamInfo.setText(info);
                    }
                    // The snapshot keeps the latest bitrate, rtt and loss for other readers,
                    // whatever the overlay state.
                    DownloadSnapshot snapshot = AppContext.getSnapshot();
                    snapshot.bitRateKbps = bitRate;
                    snapshot.rttMs = rtt;
                    snapshot.lossRate = lossRate;
                    break;
                }
                case 2588: {
                    String retry = context.getString(R.string.alert_init_hardware_weak);
                    ((GameFragment) view).showMessageDialog(retry);
                    break;
                }
                // Sends the tips play flag (1 when there are no tips) to onDownloadError and then
                // stores download_state "1".
                case 2590: {
                    TipsType maintenance = ((GameDataSource) repository).getTipsType();
                    int playDownloaded = maintenance == null ? 1 : maintenance.getPlayDownloaded();
                    ((GameFragment) view).onDownloadError(playDownloaded);
                    SharePrefsUtil.writeKeyValue(context, "download_state", String.valueOf(1));
                    break;
                }
                // Shows the not-started download title on gameHost, with the one-install wording
                // when that mode is on; a null bundle skips the branch.
                case 2591:
                    if (bundle != null) {
                        bundle.getString("message");
                        String unstart = context.getString(GConfig.isSupportOneInstall()
                                ? R.string.download_progress_unstart_one : R.string.download_progress_unstart);
                        ((GameFragment) view).gameHost.showTitle(unstart);
                    }
                    break;
                // Statuses 2592 and 2593 switch gameHost native input on and off, but only while
                // download_state is not "1".
                case 2592:
                    if (!SharePrefsUtil.readValue(context, "download_state").equals("1")) {
                        ((GameFragment) view).gameHost.setNativeInput(true);
                    }
                    break;
                case 2593:
                    if (!SharePrefsUtil.readValue(context, "download_state").equals("1")) {
                        ((GameFragment) view).gameHost.setNativeInput(false);
                    }
                    break;
                // The debug text is shown only in debug configurations and only when the "msg"
                // extra is non-empty.
                case 2594: {
                    String debugMessage = bundle.getString("msg");
                    GameFragment fragment = (GameFragment) view;
                    if (GConfig.isDebug() && !TextUtils.isEmpty(debugMessage)) {
                        fragment.downInfo.setText(debugMessage);
                    }
                    break;
                }
                // Acts only when the exit flag is set: the session is released and the bundle
                // message is joined with the codes, so "Lost, 3001-5" comes from message "Lost",
                // code 3001 and subcode 5.
                default:
                    if (exit) {
                        release();
                        // Before the 2040 status the text goes to gameHost.showMessage; after it,
                        // the text goes to a message dialog.
                        if (!downloadRequested) {
                            String message = bundle.getString("message")
                                    + ", " + code + "-" + subcode;
                            ((GameFragment) view).gameHost.showMessage(message);
                        } else {
                            String message = bundle.getString("message")
                                    + ", " + code + "-" + subcode;
                            ((GameFragment) view).showMessageDialog(message);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Static setter that returns the value it assigned.
     */
    public static boolean setShowVersion(GamePresenter presenter, boolean showVersion) {
        return presenter.showVersion = showVersion;
    }

    /**
     * Registered with the network observer in attach and removed in release; type 2 shows a toast
     * suggesting Wi-Fi, and every other type is ignored.
     */
    public NetworkStateManager.NetworkStateListener networkListener
            = new NetworkStateManager.NetworkStateListener() {
        @Override
        public void onNetworkTypeChanged(int networkType) {
            if (networkType == 2) {
                Toast.makeText(
                        context, R.string.network_suggest_wifi, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Drives the fragment's loading bar, which is set on every update, while the percent text is
     * written only when an update reports completion.
     */
    public LoadingPercentUtil.PercentListener percentListener = new LoadingPercentUtil.PercentListener() {
        @Override
        public void onPercentUpdate(int percent, boolean complete) {
            GameFragment fragment = (GameFragment) view;
            fragment.loadingProgress.setProgress(percent);
            if (complete) {
                fragment.percent.setText(percent + "%");
            }
        }

        @Override
        public void onFinished() {
            loadingPercent.stop();
            GameFragment fragment = (GameFragment) view;
            fragment.loadingLayout.setVisibility(View.GONE);
            fragment.configReady = true;
            fragment.updateFloatingButton();
            fragment.gameHost.onExit();
            // 竖屏时把网络信息下移到刘海区域之下
            Object cutoutHeight = YikeProperties.get("cutoutHeight");
            // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; in landscape, or with no
            // cutout height, the stream info margin stays unchanged.
            if (cutoutHeight != null && fragment.getResources().getConfiguration().orientation == 1) {
                ((FrameLayout.LayoutParams) fragment.streamInfo.getLayoutParams()).topMargin = (Integer) cutoutHeight;
            }
        }
    };

    /**
     * Used after the 2058 status and for a handed-on session; it passes the loaded feature config
     * to gameHost, keeps it on the fragment and refreshes the floating button.
     */
    public DataLoadCallback featureCallback = new DataLoadCallback() {
        @Override
        public void onDataLoaded() {
            FeatureConfig featureConfig = ((GameDataSource) repository).featureConfig;
            GameFragment fragment = (GameFragment) view;
            fragment.gameHost.applyFeatureConfig(featureConfig);
            fragment.featureConfig = featureConfig;
            fragment.updateFloatingButton();
        }
    };

    /**
     * Each callback acts only while forceUpgradeDialog is set; if it is null, version, progress
     * and ready events are dropped.
     */
    public VersionUpgradeManager.UpgradeCallback upgradeListener
            = new VersionUpgradeManager.UpgradeCallback() {
        @Override
        public void onVersionLatest() {
            if (forceUpgradeDialog != null) {
                forceUpgradeDialog.dialog.dismiss();
            }
        }

        @Override
        public void onProgress(int progress) {
            if (forceUpgradeDialog != null) {
                forceUpgradeDialog.progressView.setVisibility(View.VISIBLE);
                forceUpgradeDialog.progressView.setProgress(progress);
            }
        }

        @Override
        public void onVersionReady(String apkPath) {
            // Marks the dialog's APK as ready with its path and starts the install screen; the
            // context cast requires attach to have received an Activity.
            if (forceUpgradeDialog != null) {
                forceUpgradeDialog.apkReady = true;
                forceUpgradeDialog.apkUrl = apkPath;
                VersionUpgradeManager.startInstallActivity((Activity) context, apkPath);
            }
        }
    };

    /**
     * Each permission request is added to the fragment's permissionRequests list; on API 23 and
     * higher the fragment then asks for it with request code 10001, while on older APIs the
     * request is only queued.
     */
    public RuntimeHandle runtimeHandle = new RuntimeHandle() {
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            GameFragment fragment = (GameFragment) view;
            LogUtil.d("GameFragment", "requestPermission: " + Arrays.toString(request.getPermissions()));
            fragment.permissionRequests.add(request);
            if (Build.VERSION.SDK_INT >= 23) {
                fragment.requestPermissions(request.getPermissions(), 10001);
            }
        }
    };

    /**
     * Must run before initSdk or takeSession; the context must be an Activity because
     * MessageBridge and later casts need one. Both listeners added here are removed again in
     * release.
     */
    public void attach(Context context) {
        this.context = context;
        messenger = MicroMessenger.getInstance();
        messageListener = new MessageBridge((Activity) this.context);
        messenger.addMessageListener(messageListener);
        loadingPercent = new LoadingPercentUtil();
        loadingPercent.setPercentListener(percentListener);
        recordStore = SubAccountManager.getInstance();
        upgradeManager = new VersionUpgradeManager(this.context);
        networkObserver = NetworkStateManager.getInstance(this.context);
        networkObserver.addListener(networkListener);
    }

    /**
     * Passes this presenter to the fragment via setPresenter, so the contract must be a
     * GameFragment.
     */
    public GamePresenter(FragmentHost contract, DataListener repository, boolean showVersion) {
        this.view = contract;
        ((GameFragment) contract).setPresenter(this);
        this.repository = repository;
        this.showVersion = showVersion;
    }

    /**
     * Either takes over a session that is already held or runs a full init; in both cases
     * takeSession runs only after the session is available.
     */
    public void initSdk() {
        // Clearing the flag lets a presenter that was released earlier handle statuses again.
        this.destroyed = false;
        // A launch that reuses a session (from the small window) takes on the one still held: it
        // goes on with no new init or start, and only the configs of this screen are loaded.
        boolean handedOn = !showVersion && GameSession.instance != null;
        sdk = GameSession.obtain(this.context);
        if (handedOn) {
            // The handed-on path finishes the loading percent at once and loads only the feature
            // config, skipping download settings, parameters and init.
            takeSession(() -> {
                percentListener.onFinished();
                new FeatureConfigLoader((GameDataSource) repository, featureCallback).execute();
            });
            return;
        }
        // Micro type 1 turns on resource download only, type 2 turns on APK download only, and any
        // other type leaves both off.
        if (GConfig.getMicroType() == 1) {
            sdk.setResDownloadEnable(true);
            sdk.enableDownload(false);
        } else if (GConfig.getMicroType() == 2) {
            sdk.setResDownloadEnable(false);
            sdk.enableDownload(true);
        } else {
            sdk.setResDownloadEnable(false);
            sdk.enableDownload(false);
        }
        Bundle parameters = new Bundle();
        parameters.putString("appId", GConfig.getAppId());
        parameters.putString("accessKey", GConfig.getAccessKey());
        parameters.putString("accessKeySecret", GConfig.getAccessKeySecret());
        parameters.putString("bizId", GConfig.getBizId());
        // 唯一的id，首次生成后按设备与子账号缓存
        SubAccountManager accountManager = recordStore;
        SubAccount account = accountManager.getActiveAccount();
        int index = account != null ? account.id : 0;
        String key = Settings.System.getString(accountManager.context.getContentResolver(), "android_id")
                + "_" + accountManager.userId + "_" + index;
        String appUserId = SharePrefsUtil.readValue(accountManager.context, key);
        if (TextUtils.isEmpty(appUserId)) {
            // The new id joins the key, the current millis, the GID, 8 random characters and "00";
            // its bytes are passed through swapHighLow before hashing.
            String raw = key + ":" + System.currentTimeMillis() + ":" + GConfig.getGID() + ":"
                    + SystemUtils.createRandomText(8) + ":00";
            byte[] swapped = ByteConvert.swapHighLow(raw.getBytes());
            String digest;
            try {
                // MD5 gives 32 lowercase hex characters, and substring(8, 24) keeps the 16 in the
                // middle.
                digest = FileUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(swapped))
                        .toLowerCase().substring(8, 24);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // If MD5 is unavailable, the digest is null and string joining appends the text
                // "null".
                digest = null;
            }
            String token = raw + ":" + digest;
            // The raw text and digest are Base64-encoded without line wrapping and stored under
            // the key, so later launches reuse the same id.
            appUserId = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP).trim();
            SharePrefsUtil.writeKeyValue(accountManager.context, key, appUserId);
        }
        parameters.putString("appUserId", appUserId);

        // The result is dropped if the activity is gone by then; code 0 goes on to takeSession
        // with AppConfigCallback, and any other code shows a dialog and stops the loading percent.
        sdk.init(context, parameters, new InitCallback() {
            @Override
            public void onResult(int code, String message) {
                if (!ActivityUtils.isActivityAvailable((Activity) context)) {
                    return;
                }
                EventTrack.event("wdinit");

                if (code == 0) {
                    takeSession(new AppConfigCallback(GamePresenter.this));
                } else {
                    // Only code 101 has its own text; other failures pass null to
                    // showMessageDialog.
                    String tips = code == 101 ? context.getString(R.string.alert_init_network_unavailable) : null;
                    ((GameFragment) view).showMessageDialog(tips);
                    loadingPercent.stop();
                }
            }
        });

        // Runs right after init is requested, without waiting for its callback, and shows the
        // loading layout with the SDK versions read from YikeProperties.
        if (showVersion) {
            GameFragment fragment = (GameFragment) view;
            fragment.loadingLayout.setVisibility(View.VISIBLE);
            fragment.loadingText.setText(R.string.loading_text_loadgame);
            String sdkVersion = String.valueOf(YikeProperties.get("yike_sdk_version"));
            String lpsdkVersion = String.valueOf(YikeProperties.get("lpsdk_version"));
            fragment.loadingVersion.setText("version: 1.64_" + sdkVersion + "_" + lpsdkVersion);
        }
    }

    /**
     * The session draws into this screen and tells it its statuses; the app config then goes to
     * the given callback.
     */
    public void takeSession(DataLoadCallback appConfigCallback) {
        // Initialises the messenger, then points rendering at the fragment's game_render_view and
        // sets the status listener and runtime handle before the app config load starts.
        messenger.init(context);
        sdk.setRenderTarget((ViewGroup) ((GameFragment) view).rootView.findViewById(R.id.game_render_view));
        sdk.setOnStatusListener(statusListener);
        sdk.setRuntimeHandle(runtimeHandle);
        new AppConfigLoader((GameDataSource) repository, appConfigCallback).execute();
    }

    /**
     * Static setter used by the 2040 status branch; it returns the value it assigned.
     */
    public static boolean setDownloadRequested(GamePresenter presenter, boolean downloadRequested) {
        return presenter.downloadRequested = downloadRequested;
    }

    /**
     * Sets destroyed before tearing down, so statuses that arrive during teardown are only logged;
     * the null checks let release run even when attach or initSdk has not.
     */
    public void release() {
        this.destroyed = true;
        if (sdk != null) {
            sdk.release();
        }
        if (messenger != null) {
            messenger.removeMessageListener(messageListener);
            messenger.release();
        }
        if (loadingPercent != null) {
            loadingPercent.stop();
        }

        if (networkObserver != null) {
            // The network listener is removed straight from the observer's listeners collection.
            networkObserver.listeners.remove(networkListener);
        }
    }

    /**
     * The start parameters of the last app config, for a start that waited on the upgrade dialog.
     */
    public Bundle lastParams;

    /**
     * Starts the game with the configured GID and whatever lastParams holds at the time of the
     * call; sdk must already be obtained.
     */
    public void startGameSafely() {
        sdk.start(GConfig.getGID(), lastParams);
    }

    @Override
    public void onClick() {
        // The state of the settings panel's download bar decides the action: pause, continue or
        // install; any other state does nothing.
        GameFragment fragment = (GameFragment) view;
        int state = ((GameActivity) fragment.getActivity()).settingPanel.downloadProgressBar.state;
        if (state == DownloadProgressBar.STATE_PAUSE) {
            sdk.pauseDownload();
        } else if (state == DownloadProgressBar.STATE_CONTINUE) {
            sdk.startDownload();
        } else if (state == DownloadProgressBar.STATE_INSTALL) {
            // Installs from the APK path that the 2582 status stored.
            GameFragment.installApk(fragment.getActivity(), SharePrefsUtil.readValue(context, "download_path"));
        }
    }

    /**
     * Without quality selection in the panel the stream keeps the default level 1.
     */
    @Override
    public void updateEncodeSetting(Setting setting) {
        // Does nothing with a null sdk; when quality selection is on, the current video level is
        // left as it is.
        if (sdk != null && !setting.getQualitySelection()) {
            sdk.setVideoLevel(1);
        }
    }

    /**
     * Ignored after release; the same number of seconds is passed for all three timeout arguments.
     */
    public void setSessionTimeout(int second) {
        if (destroyed) return;
        sdk.setSessionTimeout(second, second, second);
    }

}
