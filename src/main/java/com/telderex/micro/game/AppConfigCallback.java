/*
 * Reacts once the app config has loaded. It stops if the activity is gone, and if loading failed
 * it shows a network dialog and reports an error. Otherwise it flattens the game info into a
 * Bundle for the SDK, hands the config to the presenter's upgrade manager, and then either shows
 * the force-upgrade dialog or starts a background version check together with the SDK.
 * UpgradeHandler connects the dialog back to the presenter, so declining the upgrade still starts
 * the game.
 */
package com.telderex.micro.game;

import android.app.Activity;
import android.os.Bundle;

import com.telderex.micro.R;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.dialog.ForceUpgradeDialog;
import com.telderex.micro.launch.GameFragment;
import com.telderex.micro.tools.ActivityUtils;
import com.belsaren.tools.AppExecutors2;
import com.telderex.micro.log.BundleFormatter;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.upgrade.VersionCheckTask;
import com.telderex.micro.upgrade.VersionUpgradeManager;
import com.telderex.sdk.EventTrack;

import java.util.ArrayList;
import java.util.List;

public class AppConfigCallback implements DataLoadCallback {
    public final GamePresenter presenter;

    public AppConfigCallback(GamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataLoaded() {
        // The load finishes asynchronously, and the activity may have been finished by then.
        // Returning here keeps dialogs and SDK start-up away from a dead activity.
        if (!ActivityUtils.isActivityAvailable((Activity) presenter.context)) {
            return;
        }
        // A null appConfig means AppConfigLoader got an empty response or no valid app_config
        // envelope.
        AppConfig appConfig = ((GameDataSource) presenter.repository).appConfig;
        if (appConfig == null) {
            ((GameFragment) presenter.view).showMessageDialog(
                    presenter.context.getString(R.string.alert_init_network_unavailable));

            Bundle bundle = new Bundle();
            bundle.putInt("code", 202);
            bundle.putString("message", null);
            EventTrack.event("app_error", bundle);

            return;
        }

        // The game fields go in only when game_info was present. Without it, the bundle can carry
        // nothing except sdkConfigUrl.
        Bundle params = new Bundle();
        AppConfig.GameApkInfo gameApkInfo = appConfig.mGameApkInfo;
        if (gameApkInfo != null) {
            params.putString("gameOrientation", gameApkInfo.mOrientation);
            params.putString("gamePackageName", gameApkInfo.mPackageName);
            params.putString("gameApkUrl", gameApkInfo.mUrl);
            params.putString("gameApkMd5", gameApkInfo.md5);
            params.putString("gameName", gameApkInfo.mGameName);
            params.putBoolean("nativeIme", appConfig.mNativeInputEnable);
            params.putString("configPath", GConfig.getConfigPath());
            params.putString("configContent", GConfig.getConfigContent());

            List<AppConfig.MainRes> mainResList = gameApkInfo.mMainResList;
            if (mainResList != null) {
                ArrayList<Bundle> jsonList = new ArrayList<>();

                for (AppConfig.MainRes mainRes : mainResList) {
                    Bundle bundle = new Bundle();
                    bundle.putString("game_main_res_url", mainRes.mResUrl);
                    bundle.putString("game_main_res_md5", mainRes.mResMd5);
                    bundle.putLong("game_main_res_size", mainRes.mResSize);
                    bundle.putInt("game_main_res_code", mainRes.mResVersionCode);
                    jsonList.add(bundle);
                }
                // The two list keys differ in case, GAME_MAIN_RES_LIST and game_patch_res_list, so
                // readers must use exactly these strings.
                params.putParcelableArrayList("GAME_MAIN_RES_LIST", jsonList);
            }

            List<AppConfig.PatchRes> patchList = gameApkInfo.mPatchResList;
            if (patchList != null) {
                ArrayList<Bundle> jsonList = new ArrayList<>();
                for (AppConfig.PatchRes res : patchList) {
                    Bundle bundle = new Bundle();
                    bundle.putString("game_patch_res_describe", res.mDescribe);
                    bundle.putInt("game_patch_res_operation", res.mOperation);
                    bundle.putString("game_patch_res_url", res.mUrl);
                    bundle.putBoolean("game_patch_res_enable_multi_thread", res.mEnableMultiThread);
                    jsonList.add(bundle);
                }
                params.putParcelableArrayList("game_patch_res_list", jsonList);
            }
        }
        // Each getUserGroup call repeats the regex matching. Both calls return the same group as
        // long as the config and accounts stay unchanged.
        if (((GameDataSource) presenter.repository).getUserGroup() != null) {
            params.putString("sdkConfigUrl", ((GameDataSource) presenter.repository).getUserGroup().sdkConfigUrl);
        }
        LogUtil.d("GamePresenter", "AppConfig onDataLoaded" + BundleFormatter.format(params));

        // The bundle is saved on the presenter before branching, because the upgrade-dialog path
        // never passes params on itself.
        presenter.lastParams = params;
        VersionUpgradeManager upgradeManager = presenter.upgradeManager;
        // updateInfo is assigned before isUpgradeAvailable is called, and the else branch reads it
        // back as upgradeInfo.
        upgradeManager.updateInfo = appConfig;
        if (upgradeManager.isUpgradeAvailable()) {
            presenter.forceUpgradeDialog = new ForceUpgradeDialog(presenter.context);
            ForceUpgradeDialog upgradeDialog = presenter.forceUpgradeDialog;
            upgradeDialog.host = new UpgradeHandler(this);
            // The dialog is shown only while its activity is neither destroyed nor finishing, and
            // only if it is not already showing, so a second callback cannot open it twice.
            if (!((Activity) upgradeDialog.context).isDestroyed() && !((Activity) upgradeDialog.context).isFinishing()
                    && !upgradeDialog.dialog.isShowing()) {
                upgradeDialog.dialog.show();
            }
        } else {
            VersionUpgradeManager manager = presenter.upgradeManager;
            VersionUpgradeManager.UpgradeCallback listener = presenter.upgradeListener;
            LogUtil.d("VersionUpgrade", "startUpgrade");
            AppConfig upgradeInfo = manager.updateInfo;
            // The version check runs on the disk I/O executor, and only when the config has an
            // upgrade section. sdk.start does not wait for it.
            if (upgradeInfo != null && upgradeInfo.mUpgradeVersion != null) {
                AppExecutors2.diskIO().execute(new VersionCheckTask(manager, listener));
            }
            // presenter.sdk is used directly here, so this path relies on it already being set,
            // unlike UpgradeHandler, which initializes it when it is null.
            presenter.sdk.start(GConfig.getGID(), params);
        }
    }

    /**
     * The upgrade dialog's host: once the dialog is left without upgrading, the game starts.
     */
    public static class UpgradeHandler implements ForceUpgradeDialog.UpgradeHost {
        public final AppConfigCallback controller;

        public UpgradeHandler(AppConfigCallback controller) {
            this.controller = controller;
        }

        @Override
        public void onCancelForceUpgrade() {
            // Any exception from SDK setup or game start is printed and swallowed, so it does not
            // escape the dialog's cancel handling.
            try {
                // make sure that sdk has initialized.
                if (controller.presenter.sdk == null) {
                    controller.presenter.initSdk();
                }
                controller.presenter.startGameSafely();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
