/*
 * Follows an app upgrade from version check to installer. A manager is given update info that
 * points to a 4096-byte APK on a local server. The version check task is run, and its callback
 * must report the downloaded path under the external cache's upgrade folder. The activity check
 * task must then start InstallActivity with that path. That page, once created, must start an
 * installer intent whose data URI opens to the same 4096 bytes.
 */
package com.telderex.micro.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telderex.micro.activities.InstallActivity;
import com.telderex.micro.download.LocalFiles;
import com.telderex.micro.game.AppConfig;
import com.telderex.sdk.EventTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstallPage() throws Exception {
        LocalFiles server = new LocalFiles();
        try {
            server.files.put("/app-2.apk", new byte[4096]);
            EventTrack.initialize(RuntimeEnvironment.getApplication());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            VersionUpgradeManager manager = new VersionUpgradeManager(activity);
            // Setting updateInfo directly skips any config fetch; the upgrade version is 2 and the
            // download address is the local server.
            manager.updateInfo = new AppConfig(false, false, false, null,
                    new AppConfig.UpgradeVersion(2, server.url("/app-2.apk"), null, false), null, 0);
            List<String> ready = new ArrayList<>();
            VersionUpgradeManager.UpgradeCallback callback = new VersionUpgradeManager.UpgradeCallback() {
                public void onVersionLatest() { ready.add("latest"); }
                public void onProgress(int progress) { }
                public void onVersionReady(String apkPath) { ready.add(apkPath); }
            };

            // run() is called on the test thread, but the callback fires later, so the list is
            // awaited.
            new VersionCheckTask(manager, callback).run();
            LocalFiles.await(() -> !ready.isEmpty());
            // The file name is built from the version number, so version 2 gives VER_2.apk.
            String path = activity.getExternalCacheDir() + "/upgrade/VER_2.apk";
            // Only onVersionReady is expected; a "latest" entry would mean the version check
            // decided no download was needed.
            assertEquals("[" + path + "]", ready.toString());
            assertEquals(4096, new File(path).length());

            new ActivityCheckTask(manager, callback, activity).run();
            LocalFiles.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
            assertEquals(path, install.getStringExtra("apkPath"));
            // Only create is run, because the installer intent is expected to be fired from
            // creation.
            InstallActivity page = Robolectric.buildActivity(InstallActivity.class, install).create().get();
            Intent installer = shadowOf(page).getNextStartedActivity();
            try (InputStream apk = page.getContentResolver().openInputStream(installer.getData())) {
                // The installer's URI must resolve through the content resolver to the full
                // downloaded file.
                assertEquals(4096, apk.available());
            }
        } finally {
            server.stop();
        }
    }
}
