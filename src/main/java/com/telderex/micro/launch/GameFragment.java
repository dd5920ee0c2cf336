/*
 * Hosts a cloud-game screen: it binds the loading views, applies theme colours and the loading
 * image, then asks the presenter to start the SDK. Almost every callback reaches the presenter by
 * casting the Callback2 field to GamePresenter, so setPresenter must be called with a
 * GamePresenter before the view is created. Lifecycle, display-size, permission and network events
 * are forwarded to the presenter's SDK object or reflected in the views. Download and install
 * results open dialogs that the host activity's flags limit to one each, and these can hand off to
 * InstallActivity or to the installed package.
 */
package com.telderex.micro.launch;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevex.common.dialog.VrAlertDialog;
import com.telderex.micro.R;
import com.telderex.micro.activities.InstallActivity;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.core.MicroAppUtils;
import com.telderex.micro.core.MicroEventDispatcher;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.game.Callback2;
import com.telderex.micro.game.FragmentHost;
import com.telderex.micro.game.GamePresenter;
import com.telderex.micro.game.GameView;
import com.telderex.micro.game.PresenterShowRunnable;
import com.telderex.micro.app.AppContext;
import com.telderex.micro.app.DownloadSnapshot;
import com.telderex.micro.game.GameSession;
import com.telderex.micro.loading.LoadBackground;
import com.telderex.micro.report.ExitReporter;
import com.belsaren.tools.AppExecutors2;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.tools.SystemUtils;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.PermissionRequest;
import com.telderex.sdk.TaskCallback;
import com.telderex.sdk.YiKe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the FragmentHost for the presenter and as the click listener for the share button.
 */
public class GameFragment extends Fragment implements FragmentHost, View.OnClickListener{

    /**
     * Declared as Callback2 but cast to GamePresenter in every method that uses it.
     */
    public Callback2 presenter;
    public View rootView;
    public TextView loadingText, loadingVersion, percent, gameStatus, progressText, streamInfo, downInfo;
    public View loadingLayout;
    public ProgressBar loadingProgress;
    /**
     * Read together with configReady; only updateFloatingButton uses it.
     */
    public FeatureConfig featureConfig;
    /**
     * Until this is true, updateFloatingButton does nothing.
     */
    public boolean configReady;
    /**
     * Kept so onViewCreated can apply a network state that arrived before the views existed.
     */
    public boolean netConnected;
    public GameView gameHost;
    public VrAlertDialog confirmDialog, alertDialog;
    /**
     * Last APK path reported by onDownloadFinished, stored before the dialog guard so it is kept
     * even when no dialog opens.
     */
    public String downloadedApkPath;
    public String installedPackageName;
    /**
     * Pending permission requests; an entry is removed once a permission result covers any of its
     * permissions.
     */
    public final List<PermissionRequest> permissionRequests = new ArrayList<>();


    /**
     * Teardown order: end the game session, release the presenter, finish the activity if the
     * fragment is still attached, then record exit statistics.
     */
    public static void finishGame(GameFragment fragment) {
        GameSession.end();
        ((GamePresenter) fragment.presenter).release();
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
        MicroAppUtils.appExitStatics();
    }

    /**
     * Has one button, and pressing it ends the game through finishGame.
     */
    public void showMessageDialog(String message){
        VrAlertDialog dialog = new VrAlertDialog(getActivity());
        dialog.message = message;
        dialog.singleButtonText = getString(R.string.alert_btn_iknow);
        DialogInterface.OnClickListener continueClickListener = (dialog1, which) -> finishGame(GameFragment.this);
        dialog.secondButtonListener = continueClickListener;
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Captures the current frame through the presenter's SDK; ShareCallback receives the
        // bitmap.
        if (v.getId() == R.id.share_img) {
            Callback2 callback = presenter;
            GamePresenter presenter1 = (GamePresenter) callback;
            TaskCallback taskCallback = new ShareCallback(this);
            presenter1.sdk.captureFrame(taskCallback);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GamePresenter presenter1 = (GamePresenter) presenter;
        final DisplayMetrics displayMetrics =
                SystemUtils.getWindowDisplayMetrics(presenter1.context);
        LogUtil.d("GamePresenter", "onConfigurationChanged:dm=" + displayMetrics);
        // Despite its name this is the pixel area. Rotating 1080x2400 to 2400x1080 gives 2592000
        // both times, so no restart happens; a change in area rebuilds the game.
        final int width = displayMetrics.widthPixels * displayMetrics.heightPixels;
        // On an area change the render container is emptied, the session ended and the presenter
        // released, then the presenter is shown again after 200 ms on the main thread.
        if (width != presenter1.screenHeight * presenter1.screenWidth) {
            ((FrameLayout) ((GameFragment)presenter1.view).rootView.findViewById(R.id.game_render_view)).removeAllViews();
            GameSession.end();
            presenter1.release();
            AppExecutors2.mainThread().execute(new PresenterShowRunnable(presenter1),200);
        }
        // The stored size is updated on every change, so the next comparison uses the current
        // display.
        presenter1.screenHeight = displayMetrics.heightPixels;
        presenter1.screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("GameFragment", "onPause..");
        YiKe sdk = ((GamePresenter) presenter).sdk;
        // The SDK object can be null before initSdk has created it, so pause is skipped then.
        if (sdk != null) {
            sdk.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for request code 10001 are matched against the queue; all other codes are
        // ignored.
        if (requestCode == 10001) {
            LogUtil.d("GameFragment", "onRequestPermissionsResult: permissions="
                    + Arrays.toString(permissions) + ", grantResults=" + Arrays.toString(grantResults));
            Iterator<PermissionRequest> iterator = permissionRequests.iterator();
            // An empty permissions array skips matching, so every queued request stays pending.
            if (permissions.length > 0) {
                while (iterator.hasNext()) {
                    PermissionRequest request = iterator.next();
                    String[] acceptPermissions = request.getPermissions();
                    List<String> allowed = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    // Splits the returned permissions that this request asked for into granted and
                    // denied, matching by index into grantResults.
                    for (int j = 0; j < permissions.length; j++) {
                        String permission = permissions[j];
                        boolean accept = false;
                        for (String acceptPermission : acceptPermissions) {
                            if (permission.equals(acceptPermission)) {
                                accept = true;
                                break;
                            }
                        }
                        if (accept) {
                            if (grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                                allowed.add(permissions[j]);
                            } else {
                                denied.add(permissions[j]);
                            }
                        }
                    }
                    // A request with no overlap stays queued. For example, results [CAMERA
                    // granted, RECORD_AUDIO denied] give a request for only CAMERA grand([CAMERA])
                    // and deny([]), and then it is removed.
                    if (allowed.size() != 0 || denied.size() != 0) {
                        String[] pAllowed = new String[allowed.size()];
                        allowed.toArray(pAllowed);
                        request.grand(pAllowed);
                        String[] pDenied = new String[denied.size()];
                        denied.toArray(pDenied);
                        request.deny(pDenied);
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the loop is still walking the list.
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("GameFragment", "onResume..");
        YiKe sdk = ((GamePresenter) presenter).sdk;
        // As in onPause, resume is skipped while the SDK has not been created.
        if (sdk != null) {
            sdk.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingText = view.findViewById(R.id.loading_text);
        loadingVersion = view.findViewById(R.id.loading_version);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingProgress = view.findViewById(R.id.loading_progress);
        percent = view.findViewById(R.id.percent);
        final View progressContainer = view.findViewById(R.id.loading_progress_container);
        // Outside portrait the progress bar container is set to 70% of the window width, e.g. 1680
        // px on a 2400 px wide window.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics metrics = SystemUtils.getWindowDisplayMetrics(getActivity());
            progressContainer.getLayoutParams().width = (int) (metrics.widthPixels * 0.7f);
        }
        gameStatus = view.findViewById(R.id.game_status);
        progressText = view.findViewById(R.id.progress);
        streamInfo = view.findViewById(R.id.streamInfo);
        // Applies any network state received before the view existed.
        streamInfo.setVisibility(netConnected ? View.GONE : View.VISIBLE);
        downInfo = view.findViewById(R.id.tv_down_info);
        view.findViewById(R.id.share_img).setOnClickListener(this);
        // The download info text is visible only in debug configuration.
        downInfo.setVisibility(GConfig.isDebug() ? View.VISIBLE : View.GONE);
        // bind theme color
        try {
            // From API 24 the existing gradient's colours can be read back, so only its first
            // colour is replaced with the theme colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                GradientDrawable drawable = (GradientDrawable) loadingText.getBackground();
                int[] colors = drawable.getColors();
                if (colors.length > 0) {
                    colors[0] = GConfig.getThemeColor(getActivity());
                }
                drawable.setColors(colors);
                loadingText.setBackground(drawable);
            } else {
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.ic_loading_text_bg);
                // Below API 24 the background drawable is reloaded and given a two-colour gradient
                // from the theme colour to transparent.
                drawable.setColors(new int[]{GConfig.getThemeColor(getActivity()), Color.parseColor("#00FFFFFF")});
                loadingText.setBackground(drawable);
            }
            //progressbar
            ClipDrawable progressDrawable =
                    (ClipDrawable) (((LayerDrawable) loadingProgress.getProgressDrawable()).getDrawable(1));
            // Layer 1 of the progress drawable is assumed to be the clipped fill; it is tinted
            // only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((GradientDrawable)progressDrawable.getDrawable()).setColor(GConfig.getThemeColor(getActivity()));
            }
        } catch (Exception e) {
            // Any cast or lookup failure while theming is logged, and the default colours stay in
            // place.
            LogUtil.e("GameFragment", "bindThemeColor e:" + e.getMessage());
        }
        // A non-zero background colour set on LoadBackground overrides the layout's own
        // background.
        if (LoadBackground.background != 0) {
            loadingLayout.setBackgroundColor(LoadBackground.background);
        }
        Activity activity = getActivity();
        LoadingImageManager imageManager;
        // lazily create the shared loading image manager
        synchronized (LoadingImageManager.class) {
            // The class lock means only one LoadingImageManager is created even when several
            // callers arrive at once.
            if (LoadingImageManager.instance == null) {
                LoadingImageManager.instance = new LoadingImageManager(activity);
            }
            imageManager = LoadingImageManager.instance;
        }
        new LoadingImageLoader(imageManager, new LoadingImageCallback(this)).execute();
        GamePresenter presenter1 = (GamePresenter) presenter;
        // The SDK is started last, after all views are bound.
        presenter1.initSdk();
    }

    public void setVideoLevel(int newLevel) {
        LogUtil.d("GameFragment", "FloatListener.onVideoLevel: " + newLevel);
        YiKe sdk = ((GamePresenter) presenter).sdk;
        // The level is dropped without effect when the SDK has not been created.
        if (sdk != null) {
            sdk.setVideoLevel(newLevel);
        }
    }

    /**
     * @description 通知下载结果
     */
    public void onDownloadFinished(String apkPath, int action, int type) {
        // The loading state is shown and the path stored on every call, before the once-only guard
        // can return.
        gameHost.showLoading();
        downloadedApkPath = apkPath;
        GameActivity gameActivity = (GameActivity) getActivity();
        if (gameActivity != null) {
            // When the activity has already shown this dialog, the method returns here, so none of
            // the actions below run again, including the toast and the direct install.
            if (gameActivity.downloadDialogShown) return;
            gameActivity.downloadDialogShown = true;
        }
        // Action 1 opens a dialog, 2 shows a toast, 3 does nothing and 4 installs at once; other
        // values only update state.
        if (action == 1) {
            VrAlertDialog dialog = new VrAlertDialog(getActivity());
            dialog.message = getString(R.string.downloaded_alert_text);
            // Type 2 gives a single install button; any other type adds a continue button whose
            // listener does nothing.
            if (type == 2) {
                String okText = getString(R.string.alert_btn_to_install);
                DialogInterface.OnClickListener okClickListener = (dialog12, which) -> {
                    installApk(getActivity(), apkPath);
                    // Each install choice also dispatches game status 2560 with no payload.
                    MicroEventDispatcher.instance().dispatchGameStatus(2560, null);
                };
                dialog.singleButtonText = okText;
                dialog.secondButtonListener = okClickListener;
            } else {
                String cancelText = getString(R.string.alert_btn_continue);
                dialog.firstButtonListener = (dialog1, which) -> {
                };
                dialog.firstButtonText = cancelText;
                String okText = getString(R.string.alert_btn_to_install);
                DialogInterface.OnClickListener okClickListener = (dialog1, which) -> {
                    installApk(getActivity(), apkPath);
                    MicroEventDispatcher.instance().dispatchGameStatus(2560, null);
                };
                dialog.secondButtonListener = okClickListener;
                dialog.secondButtonText = okText;
            }

            dialog.show();
        } else if (action == 2) {
            Toast.makeText(getActivity(), R.string.downloaded_alert_text,
                    Toast.LENGTH_LONG).show();
        } else if (action == 3) {

        } else if (action == 4) {
            installApk(getActivity(), apkPath);
        }
    }

    /**
     * @description 错误提示
     */
    public void onDownloadError(int action) {
        // The install prompt on the game view is shown for every action value, before the action
        // is checked.
        gameHost.showInstallDialog();
        if (action == 1) {
            VrAlertDialog dialog = new VrAlertDialog(getActivity());
            dialog.message = getString(R.string.downloaded_alert_text_one);
            String okText = getString(R.string.alert_btn_continue);
            // A null first listener leaves the continue button with no extra handling.
            dialog.firstButtonListener = null;
            dialog.firstButtonText = okText;
            String cancelText = getString(R.string.res_download_restart);
            DialogInterface.OnClickListener cancelClickListener = (dialog1, which) ->
                    AppContext.exitWithCode(100);
            dialog.secondButtonListener = cancelClickListener;
            dialog.secondButtonText = cancelText;
            dialog.show();
        } else if (action == 2) {
            Toast.makeText(getActivity(), R.string.downloaded_alert_text_one,
                    Toast.LENGTH_LONG).show();
        }
    }

    public static void launchApp(Activity activity, String packageName) {
        Intent intent = new Intent();
        // Limiting the intent to the package with MAIN and LAUNCHER lets resolveActivity find that
        // package's launcher entry.
        intent.setPackage(packageName);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK allows starting the activity in its own task, and REORDER_TO_FRONT brings an
        // instance already in the task to the front instead of starting a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity returns null when the package has no launcher activity, and then
        // nothing is started.
        if (resolveInfo == null) {
            LogUtil.e("GameFragment", "launchApp: no launcher activity for " + packageName);
            return;
        }
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        ComponentName componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
        intent.setComponent(componentName);//直接完成启动
        activity.startActivity(intent);//启动某个包
        final DownloadSnapshot downloadSnapshot = AppContext.getSnapshot();
        // The launch is tracked together with the downloaded and total byte counts from the
        // current download snapshot.
        EventTrack.event("touch_go_play", ExitReporter.buildBundle(downloadSnapshot.downloadedBytes, downloadSnapshot.totalBytes));
    }

    public void showInstalledDialog(String packageName) {
        // The package name and open state are stored even when the guard below stops the dialog
        // from showing again.
        installedPackageName = packageName;
        gameHost.showOpenState();
        GameActivity gameActivity = (GameActivity) getActivity();
        if (gameActivity != null) {
            if (gameActivity.installedDialogShown) return;
            gameActivity.installedDialogShown = true;
        }
        VrAlertDialog dialog = new VrAlertDialog(getActivity());
        dialog.message = getString(R.string.installed_alert_text);
        String cancelText = getString(R.string.installed_alert_continue);
        dialog.firstButtonListener = (dialog1, which) -> {
        };
        dialog.firstButtonText = cancelText;
        String okText = getString(R.string.install_alert_local);
        // Opening the installed app also ends this game through finishGame.
        dialog.secondButtonListener = (dialog1, which) -> {
            launchApp(getActivity(), packageName);
            finishGame(GameFragment.this);
        };
        dialog.secondButtonText = okText;
        dialog.show();
    }

    public static void installApk(Activity activity, String apkPath) {
        // The APK path is passed to InstallActivity under the "apkPath" extra.
        Intent intent = new Intent(activity, InstallActivity.class);
        intent.putExtra("apkPath", apkPath);
        activity.startActivity(intent);
        // Two events are tracked: a plain install start, and one carrying the download byte
        // counts.
        EventTrack.event("install_start");
        final DownloadSnapshot downloadSnapshot = AppContext.getSnapshot();
        EventTrack.event("touch_go_install", ExitReporter.buildBundle(downloadSnapshot.downloadedBytes, downloadSnapshot.totalBytes));
    }

    public final void updateFloatingButton() {
        if (!configReady) {
            return;
        }
        // The retry control replaces the floating menu only when the FAB config explicitly has
        // showFAB false; a missing config or FAB entry shows the menu.
        if (featureConfig != null && featureConfig.getFAB() != null
                && !featureConfig.getFAB().getShowFAB()) {
            gameHost.showRetry();
        } else {
            gameHost.showFloatMenu();
        }
    }

    /**
     * A captured frame is saved and shared off the main thread.
     */
    public static class ShareCallback implements TaskCallback<Bitmap> {
        public final GameFragment fragment;

        public ShareCallback(GameFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(int code, Bitmap bitmap) {
            // The result code is ignored, and the bitmap is passed to BitmapShareTask on the disk
            // IO executor.
            AppExecutors2.diskIO().execute(new BitmapShareTask(this, bitmap));
        }
    }

    /**
     * Receives the saved loading image; LoadingImageLoader sets it as the loading background.
     */
    public static class LoadingImageCallback implements LoadingImageManager.LoadingImageListener {
        /**
         * Reference back to the fragment that started the image load.
         */
        public final GameFragment fragment;

        public LoadingImageCallback(GameFragment fragment) {
            this.fragment = fragment;
        }
    }

    public void setPresenter(Callback2 presenter) {
        this.presenter = presenter;
    }

    public void onNetStateChanged(boolean connected) {
        LogUtil.d("GameFragment", "FloatListener.onNetStateChanged: " + connected);
        // Stored before the null check so onViewCreated can apply it when the view is created
        // later.
        netConnected = connected;

        if (streamInfo != null) {
            streamInfo.setVisibility(connected ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement GameView, or this cast throws.
        gameHost = (GameView) getActivity();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent leaves the root view without layout params from the
        // container, and it is not attached here.
        rootView =
                inflater.inflate(R.layout.activity_game_layout, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("GameFragment", "onDestroy..");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d("GameFragment", "onDetach..");
    }
}
