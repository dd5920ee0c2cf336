/*
 * Public entry point for WeChat login: it rejects null arguments, then forwards setup and
 * authorization to the package-private helper, whose init must run before auth can start anything.
 */
package com.galrotor.compoment.third.wechat;

import android.content.Context;

import com.telderex.micro.filelog.Preconditions2;

public class Wechat {
    public static final String TAG = Wechat.class.getSimpleName();

    public static void init(Context context, String appID) {
        Preconditions2.requireNonNull(context);
        Preconditions2.requireNonNull(appID);
        WechatHelper.init(context, appID);
    }

    public static void auth(Context context, AuthRequest request, OnAuthListener listener) {
        Preconditions2.requireNonNull(context);
        Preconditions2.requireNonNull(request);
        Preconditions2.requireNonNull(listener);
        WechatHelper.start(context, request, listener);
    }

}
