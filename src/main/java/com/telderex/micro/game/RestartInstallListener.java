/*
 * A dialog button handler whose action depends on the one-install setting at click time.
 */
package com.telderex.micro.game;

import android.content.DialogInterface;

import com.telderex.micro.app.AppContext;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.launch.GameFragment;

/**
 * The download is done: install the APK, or with one-install restart to use the resources.
 */
public class RestartInstallListener implements DialogInterface.OnClickListener {
    public final GameFragment fragment;
    public final String apkPath;

    public RestartInstallListener(GameFragment fragment, String apkPath) {
        this.fragment = fragment;
        this.apkPath = apkPath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With one-install the process exits with code 100 and apkPath is not used. Otherwise the
        // APK at apkPath goes to installApk with the fragment's activity.
        if (GConfig.isSupportOneInstall()) {
            AppContext.exitWithCode(100);
        } else {
            GameFragment.installApk(fragment.getActivity(), apkPath);
        }
    }
}
