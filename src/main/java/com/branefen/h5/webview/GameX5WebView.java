/*
 * The same adapter as GameSystemWebView, built on the X5 engine's WebView class, whose own methods
 * likewise cover most of IWebViewImpl.
 */
package com.branefen.h5.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The game page on the X5 web engine.
 */
public class GameX5WebView extends WebView implements IWebViewImpl {

    @SuppressLint("SetJavaScriptEnabled")
    public GameX5WebView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        // Unlike the system variant, this sets no WebViewClient.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void evaluateJavascript(String js) {
        // A null callback drops the script's return value.
        evaluateJavascript(js, null);
    }

    @Override
    public void onReceiveValue(Object value) {
    }
}
