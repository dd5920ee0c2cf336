package com.telderex.micro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {
    SubAccountManager manager;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        manager = new SubAccountManager();
        manager.context = RuntimeEnvironment.getApplication();
        manager.snapshotDir = manager.context.getFilesDir() + "/capture_image";
        manager.load();
        manager.addListener((type, data) -> events.add(type + ":" + (data == null ? null : data.getString("uuid"))));
    }

    /** New accounts take the lowest free id and label and become active; the one left is reported. */
    @Test
    public void createAccountSwitchesToNewAccount() {
        manager.getActiveAccount().uuid = "11";
        manager.createAccount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        SubAccount created = manager.getActiveAccount();
        assertEquals(2, created.id);
        assertEquals("账号(1)", created.label);
        assertEquals(2, manager.getAccounts().size());
        assertEquals("[1:11]", events.toString());
    }

    /** A snapshot is saved under the uuid; an inactive account past its timeout is dropped, and the check repeats. */
    @Test
    public void snapshotThenExpiry() {
        SubAccount other = new SubAccount(2);
        other.uuid = "22";
        manager.accounts.add(other);
        new SnapshotSaveTask(manager, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "22", 1,
                System.currentTimeMillis() - 2000).run();
        assertTrue(new File(other.snapshotPath).length() > 0);

        manager.handler = new Handler(Looper.getMainLooper(), new TimeoutHandler(manager));
        manager.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertEquals(1, manager.getAccounts().size());
        assertFalse(manager.getAccounts().contains(other));
        assertEquals("[4:null, 3:22]", events.toString());
        assertTrue(manager.handler.hasMessages(1));
    }
}
