/*
 * Tests the login path of Wechat through the OpenSDK. When the app package is installed, auth
 * starts WechatLoginActivity, and a response passed to that activity's onResp reaches the
 * OnAuthListener as a code or a failure. Without the package, auth must start nothing and show a
 * toast. result holds the latest listener outcome, so each assertion reads it right after the
 * call.
 */
package com.galrotor.compoment.third.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private final String[] result = new String[1];
    private final OnAuthListener listener = new OnAuthListener() {
        @Override
        public void onSuccess(String code) {
            result[0] = "code:" + code;
        }

        @Override
        public void onFailure() {
            result[0] = "failure";
        }
    };

    /** The WeChat app on this device: a package with the signature the OpenSDK checks for. */
    private void installWechatApp() throws Exception {
        // The signature constant is private, so reflection reads it and the installed package is
        // given the exact signature the SDK compares against.
        Class<?> comm = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm");
        java.lang.reflect.Field f = comm.getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        Application app = RuntimeEnvironment.getApplication();
        // Installing into the shadow package manager makes the package visible to the SDK's check.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private WechatLoginActivity authorise(Activity host) {
        Wechat.auth(host, new AuthRequest("s1"), listener);
        // The intent that auth started is used to build that login activity, and the test calls
        // its onResp directly.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WechatLoginActivity.class, started).setup().get();
    }

    @Test
    public void authResponseReachesListenerWithCodeOrFailure() throws Exception {
        installWechatApp();
        Wechat.init(RuntimeEnvironment.getApplication(), "wx-local");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "c-123";
        // ERR_OK with a code must reach onSuccess carrying that code.
        authorise(host).onResp(ok);
        assertEquals("code:c-123", result[0]);

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A fresh login activity is built for this response, and ERR_AUTH_DENIED must reach
        // onFailure.
        authorise(host).onResp(denied);
        assertEquals("failure", result[0]);
    }

    @Test
    public void withoutWechatAppTheUserIsToldAndNoPageOpens() {
        Wechat.init(RuntimeEnvironment.getApplication(), "wx-local");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // installWechatApp is not called here, so the package is absent.
        Wechat.auth(host, new AuthRequest("s2"), listener);
        assertNull(shadowOf(host).getNextStartedActivity());
        // The toast text the code shows when the app is missing.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
