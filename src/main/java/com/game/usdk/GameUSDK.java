/*
 * Process-wide singleton facade. init stores the activity and settings, sets up the channel, then
 * loads and starts the plugins, and every other call forwards to the user or pay proxy. init must
 * run first, because getContext and getParams return null before it and PluginFactory builds the
 * platform plugin with getContext. The switch-account listener is only stored here; Platform.init
 * copies it, so it must be set before that init runs to be seen there.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;

import com.branefen.h5.GameActivity;
import com.game.module.channel.ChannelGameConfig;
import com.game.module.channel.ChannelManager;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.plugin.GameUProxyPay;
import com.game.usdk.plugin.GameUProxyUser;
import com.game.usdk.xutils.SDKTools;

/**
 * Entry of the GameU SDK for the game: keeps the settings and the game's context and hands each
 * call to the user or pay plugin proxy.
 */
public class GameUSDK {
    private static final String SDK_VERSION = "4.3.9";
    private static GameUSDK instance;

    /**
     * Holds the activity passed to init, so it lives as long as this singleton.
     */
    private Context context;
    private GameUParams params;
    private GameULogoutListener switchAccountListener;

    public static synchronized GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    /**
     * Reads config_sdk.properties and the channel (channel.cfg in assets), loads the plugins and
     * initialises the user plugin.
     */
    public void init(Activity activity, GameUInitListener listener) {
        // Set first, because PluginFactory passes getContext to the platform plugin's constructor.
        context = activity;
        // GameUParams falls back to empty settings when the reader returns null, so getString then
        // returns null instead of throwing.
        params = new GameUParams(SDKTools.getAssetPropConfig(activity, "config_sdk.properties"));
        // Channel fields are read in assets mode using the default config name, tagged with the
        // SDK version above.
        ChannelManager.getInstance(activity).select(ChannelManager.CHANNEL_MODE_FROM_ASSETS)
                .init(new ChannelGameConfig(ChannelManager.DEFAULT_CONFIG_FILE_NAME, SDK_VERSION));
        GameUProxyUser.getInstance().initPlugin();
        GameUProxyPay.getInstance().initPlugin();
        // The user plugin gets onCreate with no saved state before its init is called.
        GameUProxyUser.getInstance().onCreate(activity, null);
        GameUProxyUser.getInstance().init(activity, listener);
    }

    public void login(Activity activity, GameULoginListener listener) {
        GameUProxyUser.getInstance().login(activity, listener);
    }

    public void logout(Activity activity, GameULogoutListener listener) {
        GameUProxyUser.getInstance().logout(activity, listener);
    }

    public void pay(Activity activity, GameUOrder order, GameUPayListener listener) {
        GameUProxyPay.getInstance().pay(activity, order, listener);
    }

    public void reportData(GameUGameData data) {
        GameUProxyUser.getInstance().reportData(data);
    }

    public void exit(Activity activity, GameUExitListener listener) {
        GameUProxyUser.getInstance().exit(activity, listener);
    }

    public void openWebView(String url) {
        // Opens the page with a null listener, so no outcome is reported back.
        GameUProxyUser.getInstance().openWebView(url, null);
    }

    public GameUParams getParams() {
        return params;
    }

    public Context getContext() {
        return context;
    }

    /**
     * True when the game runs in the H5 shell.
     */
    public boolean isFromH5() {
        // Returns false before init, because the context is still null then.
        return context instanceof GameActivity;
    }

    public String getChildGameId() {
        // Returns null before init, or when the settings have no CHILD_GAME_ID.
        return params == null ? null : params.getString("CHILD_GAME_ID");
    }

    public GameULogoutListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(GameULogoutListener listener) {
        // Only stored here; it takes effect where a plugin reads it, e.g. Platform.init copies it.
        switchAccountListener = listener;
    }
}
