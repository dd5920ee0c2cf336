package com.branefen.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.branefen.h5.webview.GameJsApi;
import com.branefen.h5.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H5ShellTest {

    @Test
    public void jsBridgeOfTheGameShellRunsItsMethods() throws Exception {
        GameActivity shell = Robolectric.buildActivity(GameActivity.class).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
        GameJsApi api = (GameJsApi) shadowOf(web).getJavascriptInterface(GameJsApi.TAG);

        api.sdkToast(new JSONObject("{\"msg\":\"hello\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        api.sdkCopy(new JSONObject("{\"msg\":\" code-7 \"}"));
        ClipboardManager cm = (ClipboardManager) shell.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-7", cm.getText().toString());

        api.sdkSyncToken(new JSONObject("{\"token\":\"t-9\"}"));
        assertEquals("t-9", shell.getSharedPreferences("63DATA", 0).getString("token", ""));

        assertEquals(shell.getPackageName(), new JSONObject(api.sdkGetAppInfo(new JSONObject())).getString("package"));
        assertTrue(new JSONObject(api.sdkGetDeviceInfo(new JSONObject())).has("model"));
    }

    @Test
    public void webViewActivityShowsThePageItIsGiven() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:8080/page");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals("http://127.0.0.1:8080/page", shadowOf(web).getLastLoadedUrl());
    }
}
