package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branefen.h5.webview.WebViewActivity;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.callback.CallbackManager;

/**
 * Stand-in for the H5 SDK's payment: opens the pay page, then answers the pay callback (slot 5).
 * No payment can be made here, so the answer is unpaid; only a test's own setPaidForTest changes
 * that.
 */
public class PayManager {
    private static final PayManager instance = new PayManager();
    private static boolean paidForTest = false;
    private boolean fromH5;
    private String distributePayData;
    private String payUrl;

    public static PayManager getInstance() {
        return instance;
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
    }

    public void setDistributePayData(String data) {
        distributePayData = data;
    }

    public void setPayUrl(String url) {
        payUrl = url;
    }

    public void goPay(String url) {
        Context context = SDKAppManager.getInstance().getContext();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(5);
        if (callback == null) return;
        if (paidForTest) {
            callback.onSuccess(0, new Bundle());
        } else {
            callback.onFailure(-1, "unpaid");
        }
    }
}
