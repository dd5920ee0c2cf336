/*
 * Base for the game-screen tests. Before each test, setUp points the app config, cloud config and
 * event reporting at fresh local servers. After each test, tearDown releases the shared engine,
 * stops the servers and clears the process-wide singletons. The helpers poll the main looper until
 * a condition holds, flatten a dialog's visible texts into one string, start GameActivity and wait
 * for its config, and send raw touch events.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import com.draletro.core.api.APIFactory;
import com.draletro.core.cloudconfigcenter.CloudConfigManager2;
import com.draletro.server.GameServerStandIn;
import com.telderex.micro.account.SubAccountManager;
import com.telderex.micro.base.GConfig;
import com.telderex.micro.config.GameConfig;
import com.telderex.micro.event.EventReporter;
import com.telderex.micro.floatwindow.FloatWindowManager;
import com.telderex.micro.game.GameDataSource;
import com.telderex.micro.game.GamePresenter;
import com.telderex.micro.game.GameSession;
import com.telderex.micro.server.AppConfigServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

public abstract class GameScreens {
    public Application app;
    public GameServerStandIn gameServer;
    public AppConfigServerStandIn configServer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the launcher's debug switch is kept in the process: each test starts with it off
        GameConfig.initialized = false;
        gameServer = new GameServerStandIn();
        // The config server is built from the game server's config url, so the game server has to
        // exist first.
        configServer = new AppConfigServerStandIn(gameServer.getConfigUrl());
        // Both addresses and the report url are set before any activity is built. startGame's
        // activity only gets its app config from these servers.
        GConfig.setAppConfigUrl(configServer.getAppConfigUrl());
        System.setProperty(CloudConfigManager2.CONFIG_URL_PROPERTY, gameServer.getConfigUrl());
        EventReporter.tracker.reporter.url = gameServer.getBaseUrl() + "/report";
    }

    @After
    public void tearDown() {
        // the engine is one per process: release it on the Application it started with
        APIFactory.createILightPlay().release();
        // Idling after release lets work that the release posts to the main looper run before the
        // servers stop.
        shadowOf(Looper.getMainLooper()).idle();
        configServer.stop();
        gameServer.stop();
        // The session and the two manager singletons live in static fields. Clearing them stops
        // one test's account or window from reaching the next.
        GameSession.clear();
        SubAccountManager.instance = null;
        FloatWindowManager.instance = null;
    }

    /**
     * Checks the condition about every 10 ms for up to 5 s. Each pass advances the main looper by
     * 10 ms so that posted work and timers run, and sleeps 10 ms of real time for background
     * threads. The last check runs once more after the loop, so a condition met on the final pass
     * still passes, and a condition never met fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Walks the tree depth first and adds each visible TextView's text followed by '|'. A title
     * "A" and a button "B" give "A|B|". Only TextViews check visibility, so the children of a
     * hidden ViewGroup are still walked.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static String latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog has been shown or the latest one is no longer showing, so any
        // contains check for non-empty text then fails.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    GameActivity startGame() throws InterruptedException {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GamePresenter presenter = (GamePresenter) activity.callback;
        // The repository's appConfig is set once the config has loaded, and only then does
        // startGame return.
        waitFor(() -> ((GameDataSource) presenter.repository).appConfig != null);
        return activity;
    }

    GameActivity startWithFeatures() throws InterruptedException {
        GameActivity activity = startGame();
        // the engine's area info loads the feature config; then the loading screen ends
        waitFor(() -> activity.gameFragment.featureConfig != null);
        ((GamePresenter) activity.callback).percentListener.onFinished();
        waitFor(() -> activity.floatMenu != null && activity.multiPanel != null);
        return activity;
    }

    static void touch(View view, int action, float x, float y) {
        // One event at the current uptime with no meta state. It is recycled after dispatch
        // because obtain takes events from a pool.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
