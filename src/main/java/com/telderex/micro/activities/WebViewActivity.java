/*
 * Full-screen, keep-screen-on activity that shows the URL passed as intent data in a WebView with
 * JavaScript, DOM storage and zoom enabled and caching off. The back icon steps through the
 * WebView's history and closes the activity once there is nothing left to go back to. onDestroy
 * blanks the page, clears history and cache, and detaches the WebView before destroying it.
 */
package com.telderex.micro.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.telderex.micro.R;

public class WebViewActivity extends Activity implements View.OnClickListener
{
    public WebView webView;

    /**
     * Defers to the default client, which lets the WebView load each navigated URL itself.
     */
    public WebViewClient webViewClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    public WebChromeClient webChromeClient = new WebChromeClient()
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {

        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            System.out.println("标题在这里");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView below, or the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置全屏
        final View decorView = getWindow().getDecorView();
        // Chooses one of two fixed system UI flag sets, depending on whether the API level is at
        // least 19.
        final int systemUiVisibility = Build.VERSION.SDK_INT >= 19 ? 5126 : 1030;
        decorView.setSystemUiVisibility(systemUiVisibility);
        setContentView(R.layout.activity_webview_layout);
        webView = (WebView) findViewById(R.id.webview);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String appCachePath = getCacheDir().getAbsolutePath();
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        // 设置webview推荐使用的窗口
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // 是否支持多点触摸
        settings.setBuiltInZoomControls(true);
        // 显示缩放按钮
        settings.setDisplayZoomControls(true);
        //缓存设置为不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(webViewClient);
        // 打开网页的时候调用这个回调
        webView.setWebChromeClient(webChromeClient);
        // The page URL comes only from the launching intent's data; without it the WebView stays
        // blank.
        if (getIntent().getData() != null){
            String url = this.getIntent().getData().toString();
            Log.d("MainActivity", "url: " + url) ;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.back)
        {
            if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // webView is set to null after destroy, so this guard keeps teardown from running twice.
        if (webView != null)
        {
            // Loads an empty page and clears history and cache so nothing from the last page
            // remains before teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            // 清除缓存
            webView.clearCache(true);
            // The WebView is removed from its parent before destroy, since a destroyed WebView
            // must no longer be attached to the view tree.
            ViewGroup root = (ViewGroup) webView.getParent();
            root.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

}
