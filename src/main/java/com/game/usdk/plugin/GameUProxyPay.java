/*
 * Lets the game start payments and subscription management through one process-wide proxy that
 * forwards each call to a pay plugin. The plugin is either loaded from PluginFactory by initPlugin
 * or injected with setPayPlugin, and one of these must happen first. With no plugin, pay and
 * manageAllSubscriptions show a toast and return, and isSupportMethod answers false.
 */
package com.game.usdk.plugin;

import android.content.Context;
import android.util.Log;

import com.game.usdk.PluginFactory;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.xutils.tools.utils.ToastUtil;

public class GameUProxyPay implements IGamePayPluginApi {

    public static String TAG="GameUProxyPay";

    private static GameUProxyPay instance;

    /**
     * Null until initPlugin or setPayPlugin supplies a plugin; each forwarding method checks it
     * before use.
     */
    private IGamePayPluginApi payPlugin;

    private GameUProxyPay(){
    }

    public static synchronized GameUProxyPay getInstance(){
        if(GameUProxyPay.instance == null){
            GameUProxyPay.instance = new GameUProxyPay();
        }
        return GameUProxyPay.instance;
    }

    public void initPlugin(){
        // 2 = pay plugin type
        payPlugin= (IGamePayPluginApi) PluginFactory.getInstance().initPlugin(2);
        if(payPlugin==null){
            Log.e(TAG, "initPlugin , Plugin is NULL,Don't support [Pay] Plugin,use DEFAULT");
        }
    }

    public void setPayPlugin(IGamePayPluginApi plugin){
        this.payPlugin=plugin;
    }


    @Override
    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        // The listener is never called on this path, so a caller waiting for a pay result gets
        // none.
        if(payPlugin==null){
            ToastUtil.toast(context,"[PAY] plugin未配置，请检查");
            return;
        }

        payPlugin.pay(context, order, listener);
    }


    @Override
    public void manageAllSubscriptions(Context context) {
        if(payPlugin==null){
            ToastUtil.toast(context,"[PAY] plugin未配置，请检查");
            return;
        }

        payPlugin.manageAllSubscriptions(context);
    }

    @Override
    public boolean isSupportMethod(String method) {
        if(payPlugin==null){
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }


}
