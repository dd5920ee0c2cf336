/*
 * A dialog button handler that leaves the game open and shows a system settings screen.
 */
package com.telderex.micro.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.telderex.micro.launch.GameFragment;

/**
 * Opens the system Wi-Fi settings.
 */
public class SwitchWifiListener implements DialogInterface.OnClickListener {
    public final GameFragment fragment;

    public SwitchWifiListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Started through the fragment, so the settings screen opens above the game screen, which
        // stays in the task below.
        fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
