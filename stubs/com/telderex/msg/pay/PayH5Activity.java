// Stand-in for the H5 payment page of the WeChat/Alipay payment services, which this machine
// cannot reach: it only loads the given pay URL and always answers unpaid (RESULT_CANCELED) to the
// request codes 101 (WeChat) and 102 (Alipay) that GameActivity handles.
package com.telderex.msg.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class PayH5Activity extends Activity {

    public static final String EXTRA_PAY_URL = "payUrl";

    public static void startWeChatPay(Activity activity, String payUrl) {
        start(activity, payUrl, 101);
    }

    public static void startAliPay(Activity activity, String payUrl) {
        start(activity, payUrl, 102);
    }

    private static void start(Activity activity, String payUrl, int requestCode) {
        Intent intent = new Intent(activity, PayH5Activity.class);
        intent.putExtra(EXTRA_PAY_URL, payUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_PAY_URL));
    }
}
