/*
 * Tests both sides of the cloud-game relay between GameUSDK and MicroCloudGameManager. On the
 * local side, init opens GameActivity once cloud params are set, and a pay command that arrives
 * through MicroMessenger opens the local pay page. On the cloud side, login goes out as a
 * CloudMessage packet through a bridge service bound under Robolectric. The manager's support flag
 * lives in a singleton shared across tests, so each test sets it false when done.
 */
package com.game.usdk.plugin.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.cloudgame.data.CloudMessage;
import com.game.usdk.plugin.cloudgame.data.CloudParams;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.ralmevex.ls.bridge.BridgeInterface;
import com.ralmevex.ls.bridge.OnInvokeListener;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.message.MicroMessenger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CloudRelayTest {

    /**
     * The init listener ignores its result, since these tests check the Activities init starts
     * instead.
     */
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
        // Resetting the static tap time lets the relayed pay below count as a first tap.
        last.setLong(null, 0); // a fresh process: no earlier tap
        UrlManager.getInstance().setBaseUrl("http://127.0.0.1:8080/");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MicroCloudGameManager cloud = MicroCloudGameManager.getInstance();
        // Turning support off first makes sure that cloud state left by another test cannot open
        // GameActivity on this first init.
        cloud.setSupport(false);
        initSdk(game); // CLOUD_GID is empty in config_sdk.properties: local game
        assertFalse(cloud.isSupport());
        // With no cloud params, init opens no Activity and support stays off.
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
        // Initialising the manager with cloud params is what makes the next initSdk open the cloud
        // game screen.
        cloud.init(game.getApplication(), params);
        initSdk(game); // local game not ready: the cloud game screen opens
        assertEquals(GameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // isCloud is false here: this process is the local side, which runs commands relayed from
        // the cloud.
        assertFalse(cloud.isCloud(game));

        // a pay request arriving from the cloud side runs here and opens the pay page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The listener is called directly, as if message m-1 had come from the cloud side; its
        // CMD_PAY payload carries the order JSON, and the pay page it opens must hold cpOrderId
        // c-9 in payData.
        MicroMessenger.getInstance().messageListener.onMessage("m-1",
                new CloudMessage("CMD_PAY", "{\"cpOrderId\":\"c-9\",\"realPayMoney\":3}").toString());
        Uri page = Uri.parse(shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        JSONObject order = new JSONObject(new String(Base64.decode(page.getQueryParameter("payData"), Base64.NO_WRAP), "UTF-8"));
        assertEquals("c-9", order.getString("cpOrderId"));
        // A parse of toString must give back data containing a double quote, so toString has to
        // escape it.
        assertTrue(CloudMessage.parse(new CloudMessage("CMD_OPEN_URL", "a\"b").toString()).data.equals("a\"b"));
        // Leaves support off for whichever test runs next.
        cloud.setSupport(false);
    }

    @Test
    public void cloudSideLoginIsSentOverBridgeToLocalSide() throws Exception {
        List<byte[]> sent = new CopyOnWriteArrayList<>();
        // An in-process stub of the bridge service whose sendData records each packet, so the test
        // can read what the cloud side sent.
        BridgeInterface.Stub bridge = new BridgeInterface.Stub() { // the bridge app's service
            public boolean sendData(byte[] data) { sent.add(data); return true; }
            public void addListener(OnInvokeListener l) { }
            public void removeListener(OnInvokeListener l) { }
        };
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName service = new ComponentName("com.ralmevex.ls.bridge", "BridgeService");
        // The service component plus an intent filter for the BIND_CREATE action lets that action
        // resolve to the component, and setComponentNameAndServiceForBindService makes bindService
        // connect to the stub.
        shadowOf(game.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(game.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.ralmevex.ls.bridge.BIND_CREATE"));
        shadowOf(game.getApplication()).setComponentNameAndServiceForBindService(service, bridge);
        MicroCloudGameManager cloud = MicroCloudGameManager.getInstance();
        CloudParams params = new CloudParams();
        params.gid = "g-1";
        params.configUrl = "http://127.0.0.1:8080/cloud/config";
        cloud.init(game.getApplication(), params);
        initSdk(game); // the game runs in the cloud: no cloud game screen
        // Here the manager must see the game as running in the cloud, so init starts no
        // GameActivity.
        assertTrue(cloud.isCloud(game));
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        GameUSDK.getInstance().login(game, new GameULoginListener() {
            public void loginSuccess(GameUser user) { }
            public void loginFail(int code, String msg) { }
        });
        // The packet is sent off the test thread; each round idles the main looper and sleeps 10
        // ms, for up to 200 rounds (about 2 s), until the first packet arrives.
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        byte[] packet = sent.get(0);
        // The first 12 bytes of the packet are skipped as a header; the rest is the UTF-8
        // CloudMessage text, whose cmd must be CMD_LOGIN.
        assertEquals("CMD_LOGIN", CloudMessage.parse(new String(packet, 12, packet.length - 12, "UTF-8")).cmd);
        // destroy and the support reset keep the bridge binding and cloud state out of later
        // tests.
        cloud.destroy();
        cloud.setSupport(false);
    }
}
