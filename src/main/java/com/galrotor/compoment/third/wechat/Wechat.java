package com.galrotor.compoment.third.wechat;

import android.content.Context;

import com.galrotor.base.common.util.Preconditions;

public class Wechat {
    public static final String TAG = Wechat.class.getSimpleName();

    public static void init(Context context, String appID) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(appID);
        WechatHelper.init(context, appID);
    }

    public static void auth(Context context, AuthRequest request, OnAuthListener listener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(listener);
        WechatHelper.start(context, request, listener);
    }

}
