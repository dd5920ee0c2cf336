/*
 * Does its work in onCreate and finishes at once, so it shows no screen of its own; a missing
 * extra passes null to SystemUtils.toInstallApk.
 */
package com.telderex.micro.activities;

import android.app.Activity;
import android.os.Bundle;

import com.telderex.micro.tools.SystemUtils;

/**
 * Hands the APK named by the extra "apkPath" to the system installer, then closes.
 */
public class InstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.toInstallApk(this, getIntent().getStringExtra("apkPath"));
        finish();
    }
}
