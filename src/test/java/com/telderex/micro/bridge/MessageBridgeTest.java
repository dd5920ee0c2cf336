/*
 * Drives MessageBridge the way the page side would, feeding it numbered messages whose JSON
 * "operationType" picks an action, and checks each outcome through the Robolectric activity shadow
 * or through the byte frames captured by PlayerWire. A "wechat_pay" message should start
 * PayH5Activity for a result, and "jump_external_browser" should start a plain view intent.
 * "get_device_info" first asks for permissions and sends nothing, then replies with a JSON frame
 * once the permissions are granted. MicroMessenger has to be initialized before the bridge is
 * used, and it is released again at the end.
 */
package com.telderex.micro.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.telderex.base.YiKeApp;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.messenger.PlayerWire;
import com.telderex.msg.pay.PayH5Activity;
import com.telderex.sdk.EventTrack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageBridgeTest {

    /**
     * Runs after every test, even a failed one, so the captured wire never leaks into the next
     * test.
     */
    @After
    public void restoreWire() throws Exception {
        PlayerWire.remove();
    }

    @Test
    public void operationMessagesOpenPayPageBrowserAndAnswerDeviceInfo() throws Exception {
        // The returned list gathers every frame the messenger writes, and it stays empty until
        // something is sent.
        List<byte[]> wire = PlayerWire.install();
        EventTrack.initialize(RuntimeEnvironment.getApplication());
        YiKeApp.setContext(RuntimeEnvironment.getApplication());
        // The event tracker and the app context are set up before MicroMessenger.init, and that
        // order is kept here so that init and the bridge find them ready.
        MicroMessenger.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ShadowActivity shadow = shadowOf(activity);
        // The bridge is built on the Robolectric activity, so every activity it starts or
        // permission it asks for can be read back from the shadow.
        MessageBridge bridge = new MessageBridge(activity);

        bridge.onMessage("1-1", "{\"operationType\":\"wechat_pay\",\"operationData\":{\"payUrl\":\"http://127.0.0.1:1/pay\"}}");
        // The pay page is expected to start for a result with request code 101, and it must carry
        // the payUrl from operationData as an extra.
        ShadowActivity.IntentForResult pay = shadow.getNextStartedActivityForResult();
        assertEquals(101, pay.requestCode);
        assertEquals(PayH5Activity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/pay", pay.intent.getStringExtra("payUrl"));

        bridge.onMessage("1-2", "{\"operationType\":\"jump_external_browser\",\"operationData\":{\"url\":\"http://127.0.0.1:1/x\"}}");
        // The external browser is expected as a plain ACTION_VIEW intent whose data is the "url"
        // field.
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:1/x", browser.getDataString());

        // without the permissions they are requested (code 2002), with them the JSON is sent back
        bridge.onMessage("1-3", "{\"operationType\":\"get_device_info\"}");
        assertEquals(2002, shadow.getLastRequestedPermission().requestCode);
        // The empty wire shows that no device info left while the permission request was still
        // open.
        assertTrue(wire.isEmpty());
        // Both permissions are granted at once, so the next device-info message takes the reply
        // path instead of asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        bridge.onMessage("1-4", "{\"operationType\":\"get_device_info\"}");
        // The test skips the first 12 bytes of the first frame and parses the rest as the JSON
        // reply.
        JSONObject info = new JSONObject(new String(wire.get(0), 12, wire.get(0).length - 12));
        assertEquals("device_info", info.getString("operationType"));
        assertEquals(35, info.getJSONObject("operationData").getInt("osVersion"));
        assertTrue(info.getJSONObject("operationData").has("androidId"));
        // Only reached on success; the wire itself is removed by the After method either way.
        MicroMessenger.getInstance().release();
    }
}
