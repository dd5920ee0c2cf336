/*
 * Checks that SQEventManager holds posted events until enableEvent, then delivers them to the
 * listeners newest first and skips a disposed one. It also checks that ThirdLoginManager, with its
 * callback set, reports an init failure and then an unsupported login, in that order.
 */
package com.lanrato.h5gamessdk.manager;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQEventManagerTest {

    private static SQEventManager.EventCallback recorder(final String name, final List<String> seen) {
        return new SQEventManager.EventCallback() {
            @Override
            public void onEventCall(int event, HashMap<String, String> extra) {
                seen.add(name + event);
            }
        };
    }

    @Test
    public void eventsWaitUntilEnabledThenReachNewestListenerFirst() {
        List<String> seen = new ArrayList<>();
        SQEventManager.addEventCallback(recorder("old", seen));
        SQEventManager.EventCallback disposed = recorder("gone", seen);
        SQEventManager.addEventCallback(disposed);
        SQEventManager.addEventCallback(recorder("new", seen));
        // The disposed listener stays registered in order but must never see an event, so "gone"
        // appears nowhere in seen.
        disposed.dispose();

        SQEventManager.postEvent(1001);
        // Before enableEvent a posted event reaches no listener.
        assertEquals(0, seen.size());
        SQEventManager.enableEvent();
        SQEventManager.postEvent(1002);
        // The held 1001 is delivered when events are enabled, before 1002; each event reaches new
        // before old.
        assertEquals("[new1001, old1001, new1002, old1002]", seen.toString());
    }

    @Test
    public void oneKeyLoginOnItsStandInIsUnsupported() {
        final List<String> steps = new ArrayList<>();
        ThirdLoginManager m = ThirdLoginManager.getInstance();
        m.setEnabled(true);
        m.setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBackAdapter() {
            @Override
            public void onInitFailure(int code, String message) {
                steps.add("initFail" + code);
            }

            @Override
            public void onLoginUnsupported() {
                steps.add("unsupported");
            }
        });
        m.init(RuntimeEnvironment.getApplication(), true);
        m.login(RuntimeEnvironment.getApplication(), true);
        // init is expected to fail with code 1023, and login then calls onLoginUnsupported instead
        // of giving a login result.
        assertEquals("[initFail1023, unsupported]", steps.toString());
    }
}
