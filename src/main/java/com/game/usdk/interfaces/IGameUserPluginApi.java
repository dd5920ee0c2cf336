/*
 * Contract for the user plugin: the account flow (init, login, logout, exit), data reports,
 * feature and page calls, and the host activity's lifecycle callbacks forwarded one by one.
 * Results come back through the listener interfaces, not through return values.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;

public interface IGameUserPluginApi {
    /**
     * Lets callers check by name before calling an optional method.
     */
    boolean isSupportMethod(String method);

    void init(Context context, GameUInitListener listener);

    void login(Context context, GameULoginListener listener);

    void logout(Context context, GameULogoutListener listener);

    void reportData(GameUGameData data);

    void exit(Context context, GameUExitListener listener);

    void postGiftCode(String code);

    void queryAntiAddiction(Context context, GameURealNameListener listener);

    void realNameRegister();

    void onCreate(Bundle savedInstanceState);

    /**
     * The activity overload gives the plugin the host activity; the other overload has no
     * activity.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * isFeatureSupported and performFeature take the same integer business code; the outcome of
     * performFeature arrives through the page listener.
     */
    boolean isFeatureSupported(int businessCode);

    void performFeature(int businessCode, GameUGoPageListener pageListener);

    /**
     * Page results, if any, come back through the listener rather than a return value.
     */
    void openWebView(String webUrl, GameUGoPageListener listener);
}
