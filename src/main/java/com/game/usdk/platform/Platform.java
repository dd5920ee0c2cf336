/*
 * Abstract base that serves as both the user and the pay plugin. Subclasses supply initPlatform,
 * loginPlatform and payPlatform, and this class wraps them with the shared GameU steps. init
 * records the context and switch-account listener before the platform init, pay builds the order
 * id and Base64 pay data before handing off, and loginVerifyToken turns the platform's login
 * result into a GameUser. Every other interface method is an empty or log-only default that
 * subclasses override as needed.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Base of a platform plugin: the GameU side of init, login, pay and logout; the platform's own SDK
 * comes in through initPlatform, loginPlatform and payPlatform.
 */
public abstract class Platform implements IGameUserPluginApi, IGamePayPluginApi {
    /**
     * The latest context seen; it is replaced by init and by onCreate when an activity is given.
     */
    protected Context platformContext;
    /**
     * Copied from GameUSDK in init, so later changes there are not seen here until init runs
     * again.
     */
    protected GameULogoutListener switchAccountListener;

    public Platform(Context context) {
        platformContext = context;
    }

    public abstract void initPlatform(Context context, GameUInitListener listener);

    public abstract void loginPlatform(Context context, GameULoginListener listener);

    /**
     * moid is the GameU order id and data is the Base64 JSON built in pay.
     */
    public abstract void payPlatform(Context context, GameUOrder order, String moid, String data, GameUPayListener listener);

    @Override
    public boolean isSupportMethod(String method) {
        // getMethods lists public methods, inherited ones included, so any public name on this
        // class or a subclass counts. Parameters and overloads are not checked.
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals(method)) return true;
        }
        return false;
    }

    @Override
    public void init(Context context, GameUInitListener listener) {
        platformContext = context;
        // Read once per init, before the platform init runs, so the platform init can already use
        // it.
        switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
        initPlatform(context, listener);
    }

    @Override
    public void login(Context context, GameULoginListener listener) {
        // No GameU step runs before the platform login.
        loginPlatform(context, listener);
    }

    /**
     * Turns the platform's ticket into the GameU user. The GameU account server can't be reached
     * here, so the ticket is taken as it is: the platform uid becomes the user id; a login
     * without a ticket fails.
     */
    protected void loginVerifyToken(Context context, GameUPlatformUser platformUser, GameULoginListener listener) {
        // Null and empty tokens both fail with code -1; an empty puid is not checked.
        if (platformUser.getPtoken() == null || platformUser.getPtoken().length() == 0) {
            listener.loginFail(-1, "empty platform token");
            return;
        }
        GameUser user = new GameUser();
        user.setUid(platformUser.getPuid());
        user.setToken(platformUser.getPtoken());
        listener.loginSuccess(user);
    }

    /**
     * Makes the GameU order (its id and the Base64 JSON pay data the platform opens) and hands it
     * to the platform.
     */
    @Override
    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        // The id is "U" plus the current milliseconds, e.g. "U1700000000123", so two orders made
        // in the same millisecond get the same id.
        String moid = "U" + System.currentTimeMillis();
        // Each bean property of the order becomes a JSON field.
        JSONObject json = (JSONObject) JSON.toJSON(order);
        json.put("moid", moid);
        // Adds the amount under "money", alongside the bean's own realPayMoney field.
        json.put("money", order.getRealPayMoney());
        // NO_WRAP keeps the Base64 text on one line with no newlines.
        String data = Base64.encodeToString(json.toJSONString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        payPlatform(context, order, moid, data, listener);
    }

    @Override
    public void manageAllSubscriptions(Context context) {
        LoggerU.w("manageAllSubscriptions not supported");
    }

    @Override
    public void logout(Context context, GameULogoutListener listener) {
        // Only logs, and the listener is never called.
        LoggerU.i("[Platform] logout");
    }

    /**
     * Log-only hook that subclasses can call; it changes no state.
     */
    protected void sdkLogout() {
        LoggerU.i("[Platform] sdkLogout");
    }

    /**
     * By default reports are ignored; a subclass overrides this to send them.
     */
    @Override
    public void reportData(GameUGameData data) {
    }

    /**
     * The default does nothing and never calls the listener, so a caller waiting for exitSuccess
     * gets no answer unless a subclass overrides this.
     */
    @Override
    public void exit(Context context, GameUExitListener listener) {
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Delegates with a null activity, which leaves platformContext unchanged.
        onCreate(null, savedInstanceState);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // A null activity keeps the current context.
        if (activity != null) platformContext = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean isFeatureSupported(int feature) {
        // No feature is supported by default, and performFeature does nothing unless a subclass
        // overrides both.
        return false;
    }

    @Override
    public void performFeature(int feature, GameUGoPageListener listener) {
    }

    /**
     * The default ignores both the URL and the listener.
     */
    @Override
    public void openWebView(String url, GameUGoPageListener listener) {
    }
}
