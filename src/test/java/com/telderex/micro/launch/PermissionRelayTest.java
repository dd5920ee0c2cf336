package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import com.telderex.sdk.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.telderex.micro.game.GamePresenter;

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
        PermissionRequest request = new PermissionRequest() {
            public String[] getPermissions() { return new String[]{"android.permission.RECORD_AUDIO"}; }
            public void grand(String[] granted) { answers.add("granted " + Arrays.toString(granted)); }
            public void deny(String[] denied) { answers.add("denied " + Arrays.toString(denied)); }
        };
        ((GamePresenter) activity.callback).runtimeHandle.onPermissionRequest(request);
        assertEquals(1, activity.gameFragment.permissionRequests.size());
        activity.gameFragment.onRequestPermissionsResult(10001, request.getPermissions(),
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted [android.permission.RECORD_AUDIO], denied []]", answers.toString());
    }
}
