/*
 * Bridges a stored auth request to a WeChat SendAuth call and waits for the answer. onCreate sends
 * the request and hands its launch intent to the SDK. Later replies arrive through onNewIntent,
 * which feeds the SDK handler and so onResp. A pause followed by a resume is reported as a user
 * cancel. Every close skips the exit animation.
 */
package com.galrotor.compoment.third.wechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WechatLoginActivity extends Activity implements IWXAPIEventHandler {

    public static final String EXTRA_REQUEST = "request";

    /**
     * Set in onPause; once true, the next onResume treats the return as a cancellation and closes.
     */
    private boolean isPaused = false;
    private BaseReq targetReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        Parcelable request = intent.getParcelableExtra(EXTRA_REQUEST);

        if (request instanceof AuthRequest) {
            SendAuth.Req req = new SendAuth.Req();
            // Requests the user-info scope; state is copied unchanged from the caller's
            // AuthRequest.
            req.scope = "snsapi_userinfo";
            req.state = ((AuthRequest) request).state;
            targetReq = req;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            Log.i(Wechat.TAG, "send req");
            WechatHelper.sendReq(targetReq);

            // Errors from handling the launch intent are printed and swallowed, so the activity
            // stays open for the reply.
            try {
                Log.i(Wechat.TAG, "handle intent");
                WechatHelper.handleIntent(intent, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Anything other than an AuthRequest closes the activity at once, without calling
            // handleResp.
            Log.e(Wechat.TAG, "unknown wechat request:" + request);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(Wechat.TAG, "onNewIntent");
        // Keeps getIntent current for later lifecycle calls.
        setIntent(intent);
        WechatHelper.handleIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(Wechat.TAG, "onResume");

        if (isPaused) {

            BaseResp resp;
            // Only an auth request gets a synthetic cancel reply; other request types just close.
            if (targetReq instanceof SendAuth.Req) {
                resp = new SendAuth.Resp();
            } else {
                resp = null;
            }

            // 用户取消了操作的，手动创建取消结果
            if (resp != null) {
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                WechatHelper.handleResp(this, resp);
            }

            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(Wechat.TAG, "onPause");
        isPaused = true;
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i(Wechat.TAG, "onReq");
        WechatHelper.handleRep(this, req);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(Wechat.TAG, "onResp");
        WechatHelper.handleResp(this, resp);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations removes the close transition.
        overridePendingTransition(0, 0);
    }
}
