/*
 * Drives the GameUSDK facade through init, sign-in on the login Activity, logout, pay, role
 * reporting, exit and page features. Every listener callback appends a string to results, so one
 * assertEquals on results.toString() checks both which callbacks fired and in what order. setUp
 * resets the tap clock, points UrlManager at a local base URL and runs init before each test,
 * which is why every expected list starts with init. Features that open pages are checked through
 * the "url" extra of the next Activity the game Activity started.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branefen.baselibs.utils.SDKUtil;
import com.game.module.channel.UserInformation;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.GameUProxyPay;
import com.game.usdk.plugin.GameUProxyUser;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.UrlManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameUSDKTest {
    /**
     * Ordered record of callbacks; a test that signs in and logs out expects, for example, "[init,
     * login:..., logout]".
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        Field last = SDKUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // SDKUtil keeps the last tap time in a static field that outlives a single test; resetting
        // it to 0 lets the first tap of each test count as if no earlier tap had happened.
        last.setLong(null, 0); // a fresh process: no earlier tap
        UrlManager.getInstance().setBaseUrl("http://127.0.0.1:8080/");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameUSDK.getInstance().init(game, new GameUInitListener() {
            @Override
            public void initSuccess() {
                results.add("init");
            }

            @Override
            public void initFail(int code, String msg) {
                results.add("initFail" + code);
            }
        });
    }

    private final GameULoginListener login = new GameULoginListener() {
        @Override
        public void loginSuccess(GameUser user) {
            results.add("login:" + user.getUid());
        }

        @Override
        public void loginFail(int code, String msg) {
            results.add("loginFail" + code);
        }
    };

    private final GameUPayListener pay = new GameUPayListener() {
        @Override
        public void paySuccess() {
            results.add("paid");
        }

        @Override
        public void payFail(int code, String msg) {
            results.add("payFail" + code + ":" + msg);
        }
    };

    private void signIn(String account, String password) {
        // Advancing the main looper clock by one second puts time between this tap and the
        // previous one, which a second signIn in the same test needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GameUSDK.getInstance().login(game, login);
        // login starts SDKLoginActivity by intent; building that Activity from the captured intent
        // runs the real sign-in screen with its extras.
        Intent page = shadowOf(game).getNextStartedActivity();
        SDKLoginActivity signIn = Robolectric.buildActivity(SDKLoginActivity.class, page).setup().get();
        // The form is found by position: the content view's first child is a LinearLayout whose
        // children 0, 1 and 2 are the account field, the password field and the submit button, so
        // reordering that layout breaks this helper.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(account);
        ((EditText) form.getChildAt(1)).setText(password);
        ((Button) form.getChildAt(2)).performClick();
    }

    private String lastPageUrl() {
        // getNextStartedActivity consumes one started intent per call, so calls must follow the
        // pages opened, in order.
        return shadowOf(game).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void setUpReadsConfigAndLoadsThePlatformAsUserAndPayPlugin() {
        assertEquals("[init]", results.toString());
        // The expected GAME_URL joins the base URL set in setUp with game.
        assertEquals("http://127.0.0.1:8080/game", GameUSDK.getInstance().getParams().getString("GAME_URL"));
        assertTrue(GameUProxyUser.getInstance().isSupport("login"));
        assertTrue(GameUProxyPay.getInstance().isSupportMethod("pay"));
        assertTrue(GameUProxyUser.getInstance().isSupportMethod("login"));
    }

    @Test
    public void loginIsRefusedWithoutPasswordThenSignsInAndLogsOut() {
        GameULogoutListener logout = new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                results.add("logout");
            }

            @Override
            public void logoutFail(int code, String msg) {
                results.add("logoutFail" + code + ":" + msg);
            }
        };
        // Logging out before any sign-in is expected to fail with code -10003 and its message, the
        // first entry after init.
        GameUSDK.getInstance().logout(game, logout);
        // An empty password is expected to give loginFail with code -1 and no login callback.
        signIn("alice", "");
        signIn("alice", "pw");
        GameUSDK.getInstance().logout(game, logout);
        // The trace reads: init in setUp, the early logout failure, the refused empty password,
        // the successful sign-in with the account as uid, then the logout.
        assertEquals("[init, logoutFail-10003:当前未登录, loginFail-1, login:alice, logout]", results.toString());
        // After logout the shared UserInformation must no longer report a logged-in user.
        assertFalse(UserInformation.getInstance().isLogin());
    }

    @Test
    public void payOpensThePayPageWithTheOrderAndStaysUnpaid() throws Exception {
        GameUOrder order = new GameUOrder();
        order.setCpOrderId("o-1");
        order.setRealPayMoney(6f);
        order.setProductName("60 gems");
        GameUSDK.getInstance().pay(game, order, pay);
        // Without a confirmed payment, pay reports payFail with code -1 and message unpaid at
        // once, while still opening the pay page checked below.
        assertEquals("[init, payFail-1:unpaid]", results.toString());

        Uri page = Uri.parse(lastPageUrl());
        assertEquals("/pay", page.getPath());
        // payData carries the order as Base64 (NO_WRAP) of UTF-8 JSON; the money 6f set on the
        // order is expected back as the integer 6.
        JSONObject data = new JSONObject(new String(Base64.decode(page.getQueryParameter("payData"), Base64.NO_WRAP), "UTF-8"));
        assertEquals("o-1", data.getString("cpOrderId"));
        assertEquals(6, data.getInt("money"));
        // Neither the version nor the game id is set on the order, so both come from the SDK
        // setup.
        assertEquals("4.3.9", page.getQueryParameter("version_name"));
        assertEquals("1001", page.getQueryParameter("game_id"));

        // setPaidForTest makes the next pay succeed; the finally block clears it so a failed
        // assertion cannot leave it set for later tests.
        PayManager.setPaidForTest(true);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            GameUSDK.getInstance().pay(game, order, pay);
        } finally {
            PayManager.setPaidForTest(false);
        }
        // Index 2 follows init and the payFail-1:unpaid entry of the first pay.
        assertEquals("paid", results.get(2));
    }

    @Test
    public void payDataWithPlusReachesThePayPageWhole() throws Exception {
        GameUOrder order = new GameUOrder();
        order.setProductName("~~~~"); // Base64 of this holds a '+' whatever its offset
        GameUSDK.getInstance().pay(game, order, pay);
        // Android's getQueryParameter reads an unescaped '+' as a space, so getting the four
        // tildes back whole shows the '+' was escaped in the URL.
        String payData = Uri.parse(lastPageUrl()).getQueryParameter("payData");
        assertEquals("~~~~", new JSONObject(new String(Base64.decode(payData, Base64.NO_WRAP), "UTF-8")).getString("productName"));
    }

    @Test
    public void roleReportExitAndPageFeaturesRun() {
        GameUGameData role = new GameUGameData();
        role.setDataType(1001);
        role.setRoleId("r-7");
        GameUSDK.getInstance().reportData(role);
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The report is checked through logcat lines captured by ShadowLog: one must start
            // with "report server data 1001" and contain roleId=r-7.
            reported |= item.msg.startsWith("report server data 1001") && item.msg.contains("roleId=r-7");
        }
        assertTrue(reported);

        // exit first shows a confirm dialog; the callback is expected only after its positive
        // button is clicked.
        GameUSDK.getInstance().exit(game, () -> results.add("exit"));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idle runs the click's posted work, 600 ms more of looper time runs delayed work
        // that the exit callback is expected to wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[init, exit]", results.toString());

        GameUGoPageListener none = null;
        // A null listener is passed; feature 1 is expected to open user?type=7 and feature 7 to
        // open user?type=1 with userPage=bindPhone, so feature numbers and type values differ.
        GameUProxyUser.getInstance().performFeature(1, none);
        assertEquals("http://127.0.0.1:8080/user?type=7", lastPageUrl());
        GameUProxyUser.getInstance().performFeature(7, none);
        assertEquals("http://127.0.0.1:8080/user?type=1&userPage=bindPhone", lastPageUrl());
        GameUSDK.getInstance().openWebView("http://127.0.0.1:8080/news");
        String web = lastPageUrl();
        // openWebView is expected to add a token and the game id 1001 (as gid) to the given URL.
        assertTrue(web.startsWith("http://127.0.0.1:8080/news?token="));
        assertEquals("1001", Uri.parse(web).getQueryParameter("gid"));
    }

    @Test
    public void payBeforeInitShowsItsToast() throws Exception {
        Field context = GameUSDK.class.getDeclaredField("context");
        context.setAccessible(true);
        // Clearing the context by reflection and removing the pay plugin puts the SDK back in its
        // state before init, so pay is expected to show the toast.
        context.set(GameUSDK.getInstance(), null); // as before init: no context, no pay plugin
        GameUProxyPay.getInstance().setPayPlugin(null);
        GameUSDK.getInstance().pay(game, new GameUOrder(), pay);
        assertEquals("[PAY] plugin未配置，请检查", ShadowToast.getTextOfLatestToast());
    }
}
