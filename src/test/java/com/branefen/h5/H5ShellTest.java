/*
 * Robolectric tests of the game shell activity and of WebViewActivity. The tests fetch the
 * GameJsApi object registered on the shell's WebView and call its bridge methods as page script
 * would. They then check the visible effects: toasts, the clipboard, the "63DATA" preferences,
 * started activities and log lines. A static tap clock in SDKUtil is cleared before each test, and
 * signIn completes the login page that the shell opens on start.
 */
package com.branefen.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branefen.h5.webview.GameJsApi;
import com.branefen.h5.webview.WebViewActivity;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.UrlManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class H5ShellTest {

    @org.junit.Before
    public void freshTapClock() throws Exception {
        // Static fields outlive a single test in one JVM, so without this reset a previous test's
        // tap time would carry over.
        java.lang.reflect.Field last = com.branefen.baselibs.utils.SDKUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0); // a fresh process: no earlier tap
    }

    @Test
    public void jsBridgeOfTheGameShellRunsItsMethods() throws Exception {
        GameActivity shell = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The WebView is the first child of the shell's content root; the lookups below depend on
        // that layout.
        WebView web = (WebView) ((android.view.ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
        GameJsApi api = (GameJsApi) shadowOf(web).getJavascriptInterface(GameJsApi.TAG);

        api.sdkToast(new JSONObject("{\"msg\":\"hello\"}"));
        // Idling runs any main-thread work the call queued before the toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // The padded " code-7 " is expected back trimmed, as "code-7".
        api.sdkCopy(new JSONObject("{\"msg\":\" code-7 \"}"));
        ClipboardManager cm = (ClipboardManager) shell.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-7", cm.getText().toString());

        api.sdkSyncToken(new JSONObject("{\"token\":\"t-9\"}"));
        // The token is stored under the key "token" in the "63DATA" preferences file.
        assertEquals("t-9", shell.getSharedPreferences("63DATA", 0).getString("token", ""));

        assertEquals(shell.getPackageName(), new JSONObject(api.sdkGetAppInfo(new JSONObject())).getString("package"));
        assertTrue(new JSONObject(api.sdkGetDeviceInfo(new JSONObject())).has("model"));
    }

    @Test
    public void bridgePaysReportsAndSwitchesAccountThroughTheSdk() throws Exception {
        // The base URL is set before the shell is built, so the game page URL checked below starts
        // with it.
        UrlManager.getInstance().setBaseUrl("http://127.0.0.1:8080/");
        GameActivity shell = Robolectric.buildActivity(GameActivity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
        GameJsApi api = (GameJsApi) shadowOf(web).getJavascriptInterface(GameJsApi.TAG);
        // The game page URL is checked only after signing in through the login page the shell
        // started.
        signIn(shell, "bob");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/game?token="));

        // This lets delayed main-thread work from the sign-in run, for up to one second of looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        api.sdkPayOrder(new JSONObject("{\"paydata\":{\"order_no\":\"n-1\",\"money\":\"6.00\",\"game_coin\":\"60\",\"sid\":\"3\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes intents in order. signIn has already taken the login
        // intent, so this is the pay page started by sdkPayOrder.
        Uri payPage = Uri.parse(shadowOf(shell).getNextStartedActivity().getStringExtra("url"));
        // payData is UTF-8 JSON encoded as Base64 without line wraps. order_no arrives as
        // cpOrderId, and the string sid arrives as the int serverId.
        JSONObject order = new JSONObject(new String(Base64.decode(payPage.getQueryParameter("payData"), Base64.NO_WRAP), "UTF-8"));
        assertEquals("n-1", order.getString("cpOrderId"));
        // radio is expected to be 10 for 60 game coins at a money value of 6.00.
        assertEquals(10, order.getInt("radio"));
        assertEquals(3, order.getInt("serverId"));

        api.sdkReportGameData(new JSONObject("{\"eid\":\"1003\",\"drid\":\"r-1\",\"drlevel\":\"12\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The matching log line must start with event id 1003 and carry drlevel as
            // roleLevel=12. |= keeps reported true once any line has matched.
            reported |= item.msg.startsWith("report game data 1003") && item.msg.contains("roleLevel=12");
        }
        assertTrue(reported);

        api.sdkChangeAccount(new JSONObject());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The null default means the key must still exist, holding an empty string after the
        // account switch.
        assertEquals("", shell.getSharedPreferences("63DATA", 0).getString("token", null));
        // Switching accounts opens the SDK login page again.
        assertEquals(SDKLoginActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    private static void signIn(GameActivity shell, String account) {
        // The intent the shell started on setup is taken to be the login page.
        Intent page = shadowOf(shell).getNextStartedActivity();
        SDKLoginActivity signIn = Robolectric.buildActivity(SDKLoginActivity.class, page).setup().get();
        // The form's children are, in order, the account field, the password field and the submit
        // control.
        LinearLayout form = (LinearLayout) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText("pw");
        form.getChildAt(2).performClick();
    }

    @Test
    public void webViewActivityShowsThePageItIsGiven() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:8080/page");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Here the WebView is the second child of the content root, unlike in the game shell.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals("http://127.0.0.1:8080/page", shadowOf(web).getLastLoadedUrl());
    }
}
