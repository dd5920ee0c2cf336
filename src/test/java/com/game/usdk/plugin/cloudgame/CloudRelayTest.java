package com.game.usdk.plugin.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.plugin.cloudgame.data.CloudMessage;
import com.game.usdk.plugin.cloudgame.data.CloudParams;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.message.MicroMessenger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CloudRelayTest {

    private static void initSdk(Activity game) {
        GameUSDK.getInstance().init(game, new GameUInitListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail(int code, String msg) {
            }
        });
    }

    @Test
    public void localSideStartsCloudGameAndRunsRelayedPay() throws Exception {
        java.lang.reflect.Field last = com.branefen.baselibs.utils.SDKUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0); // a fresh process: no earlier tap
        UrlManager.getInstance().setBaseUrl("http://127.0.0.1:8080/");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MicroCloudGameManager cloud = MicroCloudGameManager.getInstance();
        cloud.setSupport(false);
        initSdk(game); // CLOUD_GID is empty in config_sdk.properties: local game
        assertFalse(cloud.isSupport());
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        CloudParams params = new CloudParams();
        params.appId = "app-1";
        params.bizId = "biz-1";
        params.accessKey = "key-1";
        params.secret = "secret-1";
        params.gid = "g-1";
        params.bizType = "1";
        params.customer = "37wan";
        params.configUrl = "http://127.0.0.1:8080/cloud/config";
        cloud.init(game.getApplication(), params);
        initSdk(game); // local game not ready: the cloud game screen opens
        assertEquals(GameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertFalse(cloud.isCloud(game));

        // a pay request arriving from the cloud side runs here and opens the pay page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MicroMessenger.getInstance().messageListener.onMessage("m-1",
                new CloudMessage("CMD_PAY", "{\"cpOrderId\":\"c-9\",\"realPayMoney\":3}").toString());
        Uri page = Uri.parse(shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        JSONObject order = new JSONObject(new String(Base64.decode(page.getQueryParameter("payData"), Base64.NO_WRAP), "UTF-8"));
        assertEquals("c-9", order.getString("cpOrderId"));
        assertTrue(CloudMessage.parse(new CloudMessage("CMD_OPEN_URL", "a\"b").toString()).data.equals("a\"b"));
        cloud.setSupport(false);
    }
}
