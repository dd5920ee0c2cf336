/*
 * Robolectric tests of how the launch screen relays permissions: an engine permission request must
 * reach the game fragment, and its answer must come back through the request's callbacks. A
 * get_device_info message must be answered once the activity's permission result arrives. Outgoing
 * frames are captured through PlayerWire, and the assertions strip a 12-byte prefix from each
 * frame before reading its payload. The second test also checks that text typed into InputDialog
 * is sent to the engine and that Enter is sent as key code 13 for game type 1.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.play.gamepadcontroller.GamePadInput;

import com.telderex.sdk.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.telderex.input.InputDialog;
import com.telderex.micro.game.GamePresenter;
import com.telderex.micro.message.MicroMessenger;
import com.telderex.micro.messenger.PlayerWire;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionRelayTest extends GameScreens {

    /** Job 10: an engine permission request is asked of the user and the answer relayed back. */
    @Test
    public void permissionRequestIsRelayed() throws Exception {
        GameActivity activity = startGame();
        List<String> answers = new ArrayList<>();
        // The request records each callback as a string, so one assertion can check both the order
        // and the arguments of grand and deny.
        PermissionRequest request = new PermissionRequest() {
            public String[] getPermissions() { return new String[]{"android.permission.RECORD_AUDIO"}; }
            public void grand(String[] granted) { answers.add("granted " + Arrays.toString(granted)); }
            public void deny(String[] denied) { answers.add("denied " + Arrays.toString(denied)); }
        };
        ((GamePresenter) activity.callback).runtimeHandle.onPermissionRequest(request);
        // The fragment must hold the request as pending until the permission result arrives.
        assertEquals(1, activity.gameFragment.permissionRequests.size());
        activity.gameFragment.onRequestPermissionsResult(10001, request.getPermissions(),
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Both callbacks fire: grand gets the granted permission and deny gets an empty array,
        // since nothing was refused.
        assertEquals("[granted [android.permission.RECORD_AUDIO], denied []]", answers.toString());
    }

    /** Job 10: device info goes back once the permissions are answered; typed text goes to the engine. */
    @Test
    public void deviceInfoAfterGrantAndTypedText() throws Exception {
        // install starts collecting outgoing frames into the returned list, and remove in the
        // finally block ends this even if an assertion fails.
        List<byte[]> wire = PlayerWire.install();
        try {
            GameActivity activity = startGame();
            MicroMessenger.getInstance().init(app);
            ((GamePresenter) activity.callback).messageListener.onMessage("1-1", "{\"operationType\":\"get_device_info\"}");
            // The permissions the activity actually asked for are read from the shadow and
            // granted, so the result below matches the request.
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            activity.onRequestPermissionsResult(2002, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            byte[] sent = wire.get(wire.size() - 1);
            // The 12-byte prefix of the last frame is skipped so its JSON payload can be parsed.
            assertEquals("device_info", new JSONObject(new String(sent, 12, sent.length - 12)).getString("operationType"));

            InputDialog input = new InputDialog(activity);
            input.inputView.setText("hi");
            input.submit();
            sent = wire.get(wire.size() - 1);
            // Typed text goes out as the raw payload, not wrapped in JSON.
            assertEquals("hi", new String(sent, 12, sent.length - 12));

            // a game of type 1 takes the PC's Enter code, as it takes 8 for backspace
            List<String> keys = new ArrayList<>();
            input.gamePad = new GamePadInput() {
                @Override
                public void sendKeyboardInput(short keyCode, byte action, byte modifiers) {
                    keys.add(keyCode + "/" + action);
                }
            };
            DataCenter.getInstance().getAppInfo().setGameType(1);
            InputDialog.sendEnterKey(input);
            // The main looper is advanced 100 ms so that key events posted to it are delivered
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Enter arrives as code 13 twice, first with action 3 and then with action 4.
            assertEquals("[13/3, 13/4]", keys.toString());
        } finally {
            PlayerWire.remove();
        }
    }
}
