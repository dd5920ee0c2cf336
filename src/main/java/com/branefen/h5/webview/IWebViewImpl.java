/*
 * Lists the calls GameWebViewManager makes on either engine's view. The method names and
 * signatures match WebView's own, so each engine's view class meets most of the interface as it
 * stands.
 */
package com.branefen.h5.webview;

/**
 * What GameWebViewManager needs of the game's web view, whichever engine it is.
 */
public interface IWebViewImpl {
    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void clearHistory();

    void destroy();

    void clearCache(boolean includeDiskFiles);

    void stopLoading();

    void reload();

    void evaluateJavascript(String js);

    void onReceiveValue(Object value);
}
