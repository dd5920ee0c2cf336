/*
 * Setup runs as a chain: the web view and its JS bridge come first, then SDK init, whose success
 * starts login, whose success loads the page. An account switch starts login again with the same
 * listener. Every activity lifecycle event and result is forwarded to GameUProxyUser.
 */
package com.branefen.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.branefen.h5.webview.GameJsApi;
import com.branefen.h5.webview.GameWebViewManager;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.GameUProxyUser;

/**
 * The H5 game shell: a web view with the JS bridge; sets up the GameU SDK, logs in and loads the
 * game page (GAME_URL in config_sdk.properties) with the user's token.
 */
public class GameActivity extends Activity {
    /**
     * Declared as ViewGroup but cast to WebView in onCreate, so the manager must return a
     * WebView-based view here.
     */
    private ViewGroup webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = GameWebViewManager.getInstance().getWebView(this, false);
        ((WebView) webView).addJavascriptInterface(new GameJsApi(this), GameJsApi.TAG);
        setContentView(webView);
        // After an account switch (sdkChangeAccount) the sign-in starts again.
        GameUSDK.getInstance().setSwitchAccountListener(new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                GameUSDK.getInstance().login(GameActivity.this, loginListener);
            }

            @Override
            public void logoutFail(int code, String msg) {
            }
        });
        GameUSDK.getInstance().init(this, new GameUInitListener() {
            @Override
            public void initSuccess() {
                // Login starts only after init succeeds; on initFail this class loads no page.
                GameUSDK.getInstance().login(GameActivity.this, loginListener);
            }

            @Override
            public void initFail(int code, String msg) {
            }
        });
    }

    /**
     * A field initializer runs during construction, so this listener exists before onCreate uses
     * it, even though it appears later in the file.
     */
    private final GameULoginListener loginListener = new GameULoginListener() {
        @Override
        public void loginSuccess(GameUser user) {
            // Read from the SDK's parameters on each successful login; an empty or missing value
            // leaves the page unloaded.
            String url = GameUSDK.getInstance().getParams().getString("GAME_URL");
            if (!TextUtils.isEmpty(url)) {
                // The token is joined with ? or &, depending on whether the URL already has a
                // query: game/index becomes game/index?token=T, and game/index?a=1 becomes
                // game/index?a=1&token=T.
                GameWebViewManager.getInstance().loadUrl(url + (url.contains("?") ? "&" : "?") + "token=" + user.getToken());
            }
        }

        @Override
        public void loginFail(int code, String msg) {
        }
    };

    /**
     * Called from the page (setTransparent): shows what lies under the page where it is
     * transparent.
     */
    public void updateAlpha(final boolean isTransparent) {
        // The page calls this from a bridge thread, so the view change is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameUProxyUser.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUProxyUser.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameUProxyUser.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameUProxyUser.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, while the activity is still intact; the other
        // events are forwarded after super.
        GameUProxyUser.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after the activity's own handling, whatever the request code.
        GameUProxyUser.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly: the SDK's exit flow gets finish as its
        // callback, so the activity closes only when that callback runs.
        GameUSDK.getInstance().exit(this, this::finish);
    }
}
