/*
 * Checks that ReportScheduler notices the game package on the device and hands it to
 * GamePresenter's install listener, which must report status 2584 with the package name. The
 * presenter helper sends every status into a shared list as "code packageName", and install
 * registers a PackageInfo with Robolectric's package manager. Both tests start the scheduler and
 * wait until that list is non-empty. One installs the package after start and the other before.
 */
package com.telderex.micro.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.growingio.android.sdk.collection.GrowingIO;
import com.telderex.entity.CloudConfig;
import com.telderex.entity.GameApk;
import com.telderex.micro.download.LocalFiles;
import com.telderex.micro.prefs.PrefsHelper;
import com.telderex.micro.presenter.GamePresenter;
import com.telderex.micro.presenter.PlayViewBinder;
import com.telderex.micro.presenter.SessionState;
import com.telderex.micro.presenter.StatusNotifier;
import com.telderex.sdk.EventTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InstallDetectionTest {

    /**
     * The list is filled from the scheduler's callback and read by the test thread, so callers
     * pass a CopyOnWriteArrayList. The package name set on gameApk must match both the one install
     * registers and the one given to start.
     */
    private GamePresenter presenter(List<String> statuses) {
        SessionState session = new SessionState();
        session.cloudConfig = new CloudConfig();
        session.gameApk = new GameApk();
        session.gameApk.setPackageName("com.example.game");
        GamePresenter presenter = new GamePresenter(new PlayViewBinder(), session);
        presenter.view = new StatusNotifier();
        // Each status is stored as "code packageName", so a single report prints as "[2584
        // com.example.game]" through the list's toString.
        presenter.view.view = (code, report, exit, extras) -> statuses.add(code + " " + extras.getString("packageName"));
        return presenter;
    }

    private static void install(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void appearingPackageYieldsInstallEventAndStatus2584() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventTrack.initialize(app);
        GrowingIO.getInstance().enableDataCollect();
        List<String> statuses = new CopyOnWriteArrayList<>();
        GamePresenter presenter = presenter(statuses);
        ReportScheduler scheduler = new ReportScheduler(app, presenter.installListener);
        scheduler.start("com.example.game");
        // The package is installed only after start, so the scheduler can see it only on a later
        // check. The await therefore spans at least one scheduler pass.
        install(app);
        // the scheduler polls on its own timer every 5 s
        LocalFiles.await(() -> !statuses.isEmpty());
        // The list must hold exactly one entry: a second report would make the string differ.
        assertEquals("[2584 com.example.game]", statuses.toString());
        assertTrue(GrowingIO.getInstance().trackedEvents.contains("install_completed"));
        assertEquals("true", PrefsHelper.getString("apk-installed"));
    }

    @Test
    public void alreadyInstalledPackageIsReportedWithoutPolling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventTrack.initialize(app);
        // Here the package already exists before the scheduler starts, and the same single status
        // is expected.
        install(app);
        List<String> statuses = new CopyOnWriteArrayList<>();
        ReportScheduler scheduler = new ReportScheduler(app, presenter(statuses).installListener);
        scheduler.start("com.example.game");
        LocalFiles.await(() -> !statuses.isEmpty());
        assertEquals("[2584 com.example.game]", statuses.toString());
    }
}
