/*
 * Keeps one process-wide WeChat API handle and the single in-flight request with its listener in
 * static fields. init creates the handle once. start checks the handle and the installed app,
 * refuses overlapping calls, stores the request and listener, and opens the login activity. That
 * activity sends the request and routes replies back through handleIntent and handleResp.
 * handleResp dispatches auth results to the stored listener and clears the in-flight state, so
 * another start can proceed.
 */
package com.galrotor.compoment.third.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.galrotor.base.common.util.ResourceUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// Helper for Wechat Login
final class WechatHelper {

    /**
     * Set once by init; start checks it for null, but sendReq and handleIntent use it directly.
     */
    private static IWXAPI api = null;
    private static Parcelable currentRequest = null;
    private static Object currentListener = null;

    static void init(Context context, String wechatId) {
        // Only the first call creates and registers the handle, so later calls, even with another
        // app id, are ignored; the application context keeps any Activity out of the static field.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), wechatId, true);
            api.registerApp(wechatId);
        }
    }

    /**
     * 判断当前是否在发送中
     * */
    private static boolean isRequesting() {
        return currentRequest != null;
    }

    /**
     * 判断是否安装了微信
     * */
    private static boolean isWechatAppNotInstalled(Context context) {
        // Returns true when WeChat is installed, and false after a localized toast when it is not,
        // so callers negate it.
        if (!api.isWXAppInstalled()) {
            int strId = ResourceUtils.getStringId(context, "please_install_wechat_app_first");
            Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    static void start(Context context, Parcelable request, Object listener) {
        // validate api
        if (api == null) {
            Log.e(Wechat.TAG, "please init first.");
            return;
        }

        // validate wechat installed
        if (!isWechatAppNotInstalled(context)) {
            return;
        }

        // validate repeat call
        if (isRequesting()) {
            // A second call while one is in flight is dropped without notifying its listener.
            return;
        }

        currentRequest = request;
        currentListener = listener;

        // start request
        Intent intent = new Intent(context, WechatLoginActivity.class);
        intent.putExtra(WechatLoginActivity.EXTRA_REQUEST, request);
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    static void sendReq(BaseReq req) {
        api.sendReq(req);
    }

    static void handleRep(Context context, BaseReq req) {
    }

    static void handleResp(Context context, BaseResp resp) {
        Log.i(Wechat.TAG, "type:" + resp.getType() + ", code:" + resp.errCode);

        // Only authorization replies reach the listener, but every reply type clears the stored
        // request and listener below.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            handleAuthResp(context.getApplicationContext(), resp, (OnAuthListener) currentListener);
        }

        currentRequest = null;
        currentListener = null;
    }

    /**
     * 处理授权返回
     * */
    private static void handleAuthResp(Context context, BaseResp resp, OnAuthListener listener) {
        // Denied and cancelled map straight to onFailure; any other non-OK code first toasts its
        // number. The SendAuth.Resp cast relies on handleResp having checked the command type.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                listener.onFailure();
                break;
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp response = (SendAuth.Resp) resp;
                String code = response.code;
                listener.onSuccess(code);
                break;
            default:
                toastUnknownError(context, resp.errCode);
                listener.onFailure();
                break;
        }
    }

    /**
     * 显示未知错误
     * */
    private static void toastUnknownError(Context context, int code) {
        int resId = ResourceUtils.getStringId(context, "unknown_error_format");
        Toast.makeText(context, context.getString(resId, code), Toast.LENGTH_SHORT).show();
    }

}
