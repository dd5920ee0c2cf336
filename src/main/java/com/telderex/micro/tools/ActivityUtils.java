/*
 * Helpers for activity screens: add or swap a fragment in a container, switch a window to
 * full-screen immersive mode and keep it there, and test whether an activity is still usable.
 */
package com.telderex.micro.tools;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtils {


    public static void addFragmentToActivity(FragmentManager fragmentManager,
                                             Fragment fragment, int frameId) {
        // The transaction is committed at once with commit, which throws once the activity's state
        // has been saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    public static void replaceFragmentFromActivity(FragmentManager fragmentManager,
                                             Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        transaction.commit();
    }

    public static int getSystemUiVisibility()
    {
        // Hides the status and navigation bars, lays content out behind them and adds sticky
        // immersive mode, so bars the user swipes in hide again by themselves.
        return View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }


    public static void initSystemUi(final Activity mActivity)
    {
        // requestWindowFeature must run before the activity sets its content view, so initSystemUi
        // has to be called ahead of setContentView.
        mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity.getWindow().getDecorView().setSystemUiVisibility(getSystemUiVisibility());
        // Whenever the system changes the bar visibility, the same flags are set again, so the
        // bars go back to hidden.
        mActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        mActivity.getWindow().getDecorView().setSystemUiVisibility(getSystemUiVisibility());
                    }
                }
        );
        applyShortEdgesCutout(mActivity.getWindow());
    }

    public static void applyShortEdgesCutout(Window window)
    {
        // layoutInDisplayCutoutMode exists from API 28; on older versions the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    public static boolean isActivityAvailable(Activity activity)
    {
        boolean result = false;
        // A null activity counts as unavailable; otherwise it must be neither finishing nor
        // destroyed.
        if (activity != null) {
            result = !activity.isFinishing() && !activity.isDestroyed();
        }
        return result;
    }



}
