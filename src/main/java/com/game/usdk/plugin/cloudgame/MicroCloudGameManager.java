/*
 * Connects the app to the MicroManager cloud runtime and decides at activity start whether the
 * game runs locally or hands over to the cloud GameActivity. init, given the Application, attaches
 * the runtime; only when the parameters carry a gid does it set the support flag and initialise
 * the runtime. activityInit then sets up messaging, passing each incoming payload through
 * CloudMessage.parse to the caller's callback, and picks a mode. Three exclusive environments are
 * told apart: running in the cloud, a micro client with its local game ready, and one without it.
 * Each send method transmits in only one environment, and destroy releases the messaging.
 */
package com.game.usdk.plugin.cloudgame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.game.usdk.plugin.cloudgame.data.CloudMessage;
import com.game.usdk.plugin.cloudgame.data.CloudParams;
import com.telderex.micro.core.MicroManager;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.tools.LogUtil;
import com.telderex.sdk.YiKeManager;

import java.util.HashMap;

/**
 * 微端单例类，只有 参数不为空才是云游戏
 */
public class MicroCloudGameManager{
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * threads that skip the lock.
     */
    private volatile static MicroCloudGameManager instance;
    private static final String LOG_TAG = "CloudGame";
    private MicroMessenger mMicroMessenger;
    private Activity gameActivity;

    /**
     * Static and overwritten by each supported activityInit call; the messaging listener calls the
     * callback it captured at registration, not this field.
     */
    private static ICloudGameCallback mCloudGameCallback;

    private HashMap<String, ICloudGameCallback> cloudGameCallbacks;
    private MicroCloudGameManager() {}

    public static MicroCloudGameManager getInstance() {
        if (instance == null) {
            synchronized (MicroCloudGameManager.class) {
                if (instance == null) {
                    instance = new MicroCloudGameManager();
                }
            }
        }
        return instance;
    }

    public ICloudGameCallback getCloudGameCallback() {
        return mCloudGameCallback;
    }

    public interface ICloudGameCallback {
        void messageReturn(String cmd, String data);
    }

    /**
     * The int-typed messageReturn is an overload, not the interface method; subclasses still
     * implement messageReturn(String, String), which is what incoming messages reach.
     */
    public abstract static class BaseCloudGameCallBack implements  ICloudGameCallback{
        public void messageReturn(int cmd, String data) {

        }
    }

    /**
     * 在 Application 中调用，接入 yike cloud
     *
     * @param application 刚创建的 Application 对象
     */
    public void init(Application application, CloudParams cloudParams) {
        // Runs before the parameter checks, so the runtime is attached even when cloud support
        // stays off.
        MicroManager.attach(application);
        if(cloudParams==null){
            return;
        }
        log("init cloudParams:" + cloudParams);
        // gid alone decides support: a non-empty gid turns cloud mode on whatever the other fields
        // hold, and an empty one leaves isSupport false so activityInit stays local.
        if(TextUtils.isEmpty(cloudParams.gid)){
            return;
        }
        setSupport(true);
        Bundle bundle = new Bundle();
        bundle.putString("appId", cloudParams.appId);
        bundle.putString("bizId", cloudParams.bizId);
        bundle.putString("accessKey", cloudParams.accessKey);
        bundle.putString("secret", cloudParams.secret);
        bundle.putString("gid", cloudParams.gid);
        bundle.putString("configUrl", cloudParams.configUrl);
        bundle.putString("bizType", cloudParams.bizType);
        bundle.putString("customer", cloudParams.customer);
        MicroManager.init(application, true, bundle);
        LogUtil.setTag("37SDK");
        MicroManager.setDebugEnable(false);
    }
    /**
     * Set only through init or setSupport; activityInit reads it, so init must run on this
     * singleton before activityInit or the app always stays in local mode.
     */
    private boolean isSupport = false;

    /**
     * Returns true when the caller should go on running the local game, and false once
     * the cloud game screen (launch.GameActivity) has been started in its place.
     */
    public boolean activityInit(Activity context, ICloudGameCallback callback) {
        if(!isSupport){
            logE("云微端SDK参数未配置，不支持云端，启用本地模式");
            return true;
        }
        MicroManager.activityInit(context);
        mCloudGameCallback = callback;
        mMicroMessenger = MicroMessenger.getInstance();
        mMicroMessenger.init(context);
        MicroManager.initMessaging(context, (mid, payload) -> {
            log("initMessaging 收到消息callback：" + payload);
            if (TextUtils.isEmpty(payload)) {
                return;
            }
            CloudMessage cloudMessage = CloudMessage.parse(payload);
            log(String.format("CloudMessage cmd：%s , data: %s", cloudMessage.cmd, cloudMessage.data));
            callback.messageReturn(cloudMessage.cmd, cloudMessage.data);
        });
        // Example: outside the cloud with the local game not ready, isMicroCloud is true, so
        // GameActivity is launched; outside the cloud with the local game ready, neither branch
        // matches and the local game continues.
        if(isCloud(context)){
            return true;
        }else if(isMicroCloud(context)){
            startCloudGameGame(context);
            return false;
        }else{
            return true;
        }
    }

    public void startCloudGameGame(Activity context) {
        if (context == null) {
            throw new RuntimeException("Context is empty");
        }
        Intent intent = new Intent(context, GameActivity.class);
        context.startActivity(intent);
    }

    /**
     * cmCloudSendToLocal 方法是客户端向云微端 发送 微端 信息的函数，如果客户端上下文环境为本地环境，那么这条微端消息会被忽略
     *
     * @param context 为当前上下文，为 Activity 或者 getApplicationContext()
     * @param message 微端 消息体，包含了云端，本地通信的 cmd 信息，比如 cmd "startCloudGame" ，还有 data 信息，内容自定义，比如传个 json 串
     */
    public void cmCloudSendToLocal(Context context, CloudMessage message) {
        log("call cmCloudSendToLocal()" + message);
        if (message == null) {
            return;
        }
        log("call cmCloudSendToLocal()2：" + isCloud(context));
        // Only code running inside the cloud sends; on a local or micro client the message is
        // silently dropped, and the send result is only logged.
        if (isCloud(context)) {
            MicroManager.sendMessage(message.toString(), (ret, mid) ->
                    log(String.format("消息 %s 发送结果= %s，mid= %s", message, ret, mid)));
        }
    }

    /**
     * cmLocalSendToCloud 方法是客户端向微端 发送 云端 信息的函数，如果客户端上下文环境为本地环境，那么这条云端消息会被忽略
     *
     * @param context 为当前上下文，为 Activity 或者 getApplicationContext()
     * @param message 微端 消息体，包含了云端，本地通信的 cmd 信息，比如 cmd "startCloudGame" ，还有 data 信息，内容自定义，比如传个 json 串
     */
    public void cmLocalSendToCloud(Context context, CloudMessage message) {
        log("call cmLocalSendToCloud()" + message);
        // Sends only from a micro client whose local game is not ready, the mode in which
        // activityInit launches the cloud GameActivity.
        if (isMicroCloud(context)) {
            MicroManager.sendMessage(message.toString(), (ret, mid) ->
                    log(String.format("消息 %s 发送结果= %s，mid= %s", message, ret, mid)));
        }
    }


    public void setGameActivity(Activity activity) {
        this.gameActivity = activity;
    }

    public Context getGameActivity() {
        return this.gameActivity;
    }

    public void destroy(){
        if(mMicroMessenger!=null){
            mMicroMessenger.release();
        }
        MicroManager.releaseMessaging();
    }

    private void log(String msg) {
        Log.i(LOG_TAG, msg);
    }

    private void logW(String msg) {
        Log.w(LOG_TAG, msg);
    }

    private void logE(String msg) {
        Log.e(LOG_TAG, msg);
    }


    /**
     * Any exception from the runtime query is printed and treated as not running in the cloud, as
     * is a null context.
     */
    public boolean isCloud(Context context) {
        if (context == null) {
            return false;
        }
        boolean isCloud=false;
        try {
            isCloud= YiKeManager.isRunningCloud(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isCloud;
    }

    /**
     * Together with isCloud and isMicroCloud this splits non-null contexts into three exclusive
     * cases; each call queries the runtime again, so results are not cached.
     */
    public boolean isMicroLocal(Context context) {
        if (context == null) {
            return false;
        }
        return !isCloud(context)&&MicroManager.isLocalGameReady(context);
    }

    public boolean isMicroCloud(Context context) {
        if (context == null) {
            return false;
        }
        return !isCloud(context)&&!MicroManager.isLocalGameReady(context);
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    private View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
