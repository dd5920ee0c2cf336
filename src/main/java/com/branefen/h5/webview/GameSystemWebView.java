/*
 * Sets up a platform WebView for the game page and adapts it to IWebViewImpl; WebView's own public
 * methods already cover most of the interface.
 */
package com.branefen.h5.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The game page on the system web engine.
 */
public class GameSystemWebView extends WebView implements IWebViewImpl {

    @SuppressLint("SetJavaScriptEnabled")
    public GameSystemWebView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of sending the URL
        // to another app.
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void evaluateJavascript(String js) {
        // Passes no result callback, so whatever the script returns is dropped.
        evaluateJavascript(js, null);
    }

    @Override
    public void onReceiveValue(Object value) {
    }
}
