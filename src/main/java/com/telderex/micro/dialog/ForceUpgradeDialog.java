/*
 * Builds an upgrade prompt dialog with a theme-colored button, a circular progress view and a
 * message view, and acts as both its click and dismiss listener. Once apkReady is set, clicking
 * the button opens the installer for apkUrl; otherwise it starts an upgrade check on the disk
 * executor through the presenter reached via host. Dismissing the dialog tells host the upgrade
 * was cancelled. apkReady, apkUrl and host are public fields that callers set; nothing in this
 * class assigns them.
 */
package com.telderex.micro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telderex.micro.R;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.game.AppConfig;
import com.telderex.micro.game.AppConfigCallback;
import com.telderex.micro.game.GamePresenter;
import com.belsaren.tools.AppExecutors2;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.upgrade.ActivityCheckTask;
import com.telderex.micro.upgrade.VersionUpgradeManager;
import com.telderex.micro.view.CircleProgress;

/**
 * Full-screen, undimmed, untitled dialog offering an app upgrade; clicks are routed through host,
 * which must be a AppConfigCallback.UpgradeHandler or the cast in onClick fails.
 */
public class ForceUpgradeDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public Dialog dialog;
    public View rootView;
    public TextView upgradeButton;
    public CircleProgress progressView;
    public TextView messageView;
    public Context context;
    public UpgradeHost host;

    /**
     * Marks the window not focusable before setting immersive system UI flags, so showing it does
     * not take focus. On Android P and later it also lets the layout extend into short-edge
     * display cutouts.
     */
    public final void applyImmersiveWindow(Dialog dialog) {
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
        Window window = dialog.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public ForceUpgradeDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // requestFeature must precede setContentView, which would otherwise make it throw. The
        // empty ColorDrawable and zero dim leave the area around the layout transparent and
        // undimmed.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setDimAmount(0f);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_forceupgrade_layout);
        dialog.setOnDismissListener(this);
        applyImmersiveWindow(dialog);
        rootView = dialog.getWindow().getDecorView();
        upgradeButton = (TextView) rootView.findViewById(R.id.first);
        // The background resource must inflate as a GradientDrawable or this cast throws.
        GradientDrawable bg = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.ic_forcel_upgrade_bg);
        bg.setColor(GConfig.getThemeColor(getContext()));
        upgradeButton.setBackground(bg);
        upgradeButton.setOnClickListener(this);
        progressView = (CircleProgress) rootView.findViewById(R.id.circle_progress);
        progressView.setSuffixText("%");
        progressView.setFinishedColor(GConfig.getThemeColor(getContext()));
        messageView = (TextView) rootView.findViewById(R.id.message);
    }

    public Context getContext() {
        return context;
    }

    public boolean apkReady;
    public String apkUrl;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.first) {
            // Once the package is ready, the button installs from apkUrl instead of checking
            // again; presenter.context must be an Activity for both branches.
            if (apkReady) {
                UpgradeHost host = this.host;
                String filePath = apkUrl;
                VersionUpgradeManager.startInstallActivity((Activity) ((AppConfigCallback.UpgradeHandler) host).controller.presenter.context, filePath);
                return;
            }
            GamePresenter presenter = ((AppConfigCallback.UpgradeHandler) host).controller.presenter;
            VersionUpgradeManager upgradeManager = presenter.upgradeManager;
            Activity activity = (Activity) presenter.context;
            VersionUpgradeManager.UpgradeCallback callback = presenter.upgradeListener;
            LogUtil.d("VersionUpgrade", "startUpgrade");
            AppConfig upgradeInfo = upgradeManager.updateInfo;
            // The upgrade task only runs once upgrade info has been loaded
            if (upgradeInfo != null && upgradeInfo.mUpgradeVersion != null && upgradeInfo.mUpgradeVersion.mUrl != null) {
                // The check runs on the disk IO executor with the presenter's upgradeListener as
                // its callback; a click before upgrade info is loaded does nothing.
                AppExecutors2.diskIO().execute(new ActivityCheckTask(upgradeManager, callback, activity));
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Leaving the dialog without upgrading lets the game start.
        if (host != null) {
            host.onCancelForceUpgrade();
        }
    }

    /**
     * onDismiss calls this on every dismissal, including after an install or check was started,
     * because it does not look at apkReady.
     */
    public interface UpgradeHost {
        void onCancelForceUpgrade();
    }
}
