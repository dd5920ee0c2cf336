/*
 * Forwards account, reporting and activity-lifecycle calls from the game to one user plugin kept
 * in a process-wide singleton. The plugin is loaded from PluginFactory by initPlugin or injected
 * with setUserPlugin. Until one is present, each call is dropped after checkUserPlugin logs an
 * error, and the two boolean queries answer false. Nothing is queued, so calls such as init, login
 * or onCreate made before the plugin is set are lost rather than replayed once it arrives.
 */
package com.game.usdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.game.usdk.PluginFactory;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;

public class GameUProxyUser implements IGameUserPluginApi {

    public static String TAG="GameUProxyUser";

    /**
     * Created on the first getInstance call; the synchronized accessor keeps two threads from each
     * creating an instance with its own plugin slot.
     */
    private static GameUProxyUser instance;

    /**
     * Shared target of every forwarding method; may be null, and is replaced by setUserPlugin or
     * by a later initPlugin call.
     */
    private IGameUserPluginApi userPlugin;

    private GameUProxyUser(){
    }

    public static synchronized GameUProxyUser getInstance(){
        if(GameUProxyUser.instance == null){
            GameUProxyUser.instance = new GameUProxyUser();
        }
        return GameUProxyUser.instance;
    }

    /**
     * Calling it again asks the factory anew and replaces the current plugin, with null if the
     * factory returns none.
     */
    public void initPlugin(){
        // 1 = user plugin type
        userPlugin= (IGameUserPluginApi) PluginFactory.getInstance().initPlugin(1);
        if(userPlugin==null){
            Log.e(TAG, "initPlugin , Plugin is NULL,Don't support [User] Plugin,use DEFAULT");
        }
    }

    public void setUserPlugin(IGameUserPluginApi plugin){
        this.userPlugin=plugin;
    }

    /**
     * Skips checkUserPlugin, so a missing plugin gives false without writing an error to the log.
     */
    public boolean isSupport(String method){
        if(userPlugin==null){
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }

    @Override
    public boolean isSupportMethod(String method) {
         // Same answer as isSupport: the loaded plugin's answer, or false when none is loaded.
         return isSupport(method);
    }


    @Override
    public void init(Context context, GameUInitListener listener) {
        if(checkUserPlugin()){
            userPlugin.init(context, listener);
        }
    }

    /**
     * Logs on every failed check, so a host that keeps forwarding lifecycle events without a
     * plugin writes one error line per event.
     */
    private boolean checkUserPlugin(){
        if(userPlugin==null){
            Log.e(TAG, "initPlugin , Plugin is NULL,Don't support [User] Plugin,use DEFAULT");
            return false;
        }
        return true;
    }


    @Override
    public void login(Context context, GameULoginListener listener) {
        if(checkUserPlugin()){
            userPlugin.login(context, listener);
        }
    }


    @Override
    public void logout(Context context, GameULogoutListener listener) {
        if(checkUserPlugin()){
            userPlugin.logout(context, listener);
        }
    }


    @Override
    public void reportData(GameUGameData data) {
        if(checkUserPlugin()){
            userPlugin.reportData(data);
        }
    }



    @Override
    public void exit(Context context, GameUExitListener exitListener) {
        // With no plugin the exitListener is never invoked here, so nothing reports back to the
        // caller.
        if(checkUserPlugin()){
            userPlugin.exit(context, exitListener);
        }
    }


    @Override
    public void postGiftCode(String code) {
        if(checkUserPlugin()){
            userPlugin.postGiftCode(code);
        }
    }


    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
        if(checkUserPlugin()){
            userPlugin.queryAntiAddiction(context, listener);
        }
    }


    @Override
    public void realNameRegister() {
        if(checkUserPlugin()){
            userPlugin.realNameRegister();
        }
    }


    /**
     * This overload has no activity to hand on, so the plugin's two-argument onCreate receives
     * null for it; the overload below passes the real activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(checkUserPlugin()){
            userPlugin.onCreate(null, savedInstanceState);
        }
    }
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if(checkUserPlugin()){
            userPlugin.onCreate(activity, savedInstanceState);
        }
    }


    /**
     * These lifecycle forwarders reach the plugin only when the host activity calls them from its
     * own matching callbacks; the proxy registers no lifecycle observer.
     */
    @Override
    public void onStart() {
        if(checkUserPlugin()){
            userPlugin.onStart();
        }
    }


    @Override
    public void onPause() {
        if(checkUserPlugin()){
            userPlugin.onPause();
        }
    }


    @Override
    public void onResume() {
        if(checkUserPlugin()){
            userPlugin.onResume();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        if(checkUserPlugin()){
            userPlugin.onNewIntent(intent);
        }
    }


    @Override
    public void onStop() {
        if(checkUserPlugin()){
            userPlugin.onStop();
        }
    }


    @Override
    public void onDestroy() {
        if(checkUserPlugin()){
            userPlugin.onDestroy();
        }
    }


    @Override
    public void onRestart() {
        if(checkUserPlugin()){
            userPlugin.onRestart();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(checkUserPlugin()){
            userPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(checkUserPlugin()){
            userPlugin.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if(checkUserPlugin()){
            userPlugin.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * False covers both a business code the plugin rejects and no plugin loaded at all; callers
     * cannot tell the two apart.
     */
    @Override
    public boolean isFeatureSupported(int businessCode) {
        if(checkUserPlugin()){
            return userPlugin.isFeatureSupported(businessCode);
        }
        return false;
    }


    @Override
    public void performFeature(int businessCode, GameUGoPageListener pageListener) {
        if(checkUserPlugin()){
            userPlugin.performFeature(businessCode, pageListener);
        }
    }


    /**
     * webUrl goes to the plugin unchanged; no check for null or empty is made here.
     */
    @Override
    public void openWebView(String webUrl, GameUGoPageListener listener) {
        if(checkUserPlugin()){
            userPlugin.openWebView(webUrl, listener);
        }
    }



}
