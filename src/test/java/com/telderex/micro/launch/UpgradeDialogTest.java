/*
 * Runs the startup path when the config server demands a forced upgrade. The upgrade entry is
 * added to the app config before the game starts, and the test checks that the presenter shows the
 * upgrade dialog with the expected text. It then checks that dismissing the dialog lets the game
 * reach its server. Next it checks that the share button turns one captured frame into a non-empty
 * shared image file. Last, it feeds an update result straight into GameActivity and expects the
 * version check to fetch the APK from the config server.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.draletro.play.utils.FrameCaptureManager;
import com.telderex.micro.R;
import com.telderex.share.YiKeShare;

import org.json.JSONObject;

import com.telderex.micro.game.GameDataSource;
import com.telderex.micro.game.GamePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest extends GameScreens {

    /** Job 9: a forced upgrade shows its dialog first; leaving it starts the game; a frame is shared. */
    @Test
    public void forcedUpgradeDialogThenGameStarts() throws Exception {
        // Version 5 with isForceUp true must be in the config before startGame, because the
        // presenter reads it during startup.
        configServer.appConfig.put("upgrade", new JSONObject().put("mPkgVersion", 5)
                .put("mPkgDownloadURL", configServer.getBaseUrl() + "/game.apk").put("isForceUp", true));
        GameActivity activity = startGame();
        GamePresenter presenter = (GamePresenter) activity.callback;
        assertNotNull(presenter.forceUpgradeDialog);
        assertTrue(presenter.forceUpgradeDialog.dialog.isShowing());
        assertEquals(activity.getString(R.string.upgrade_alert_text), presenter.forceUpgradeDialog.messageView.getText().toString());
        // The game server's request count is recorded before the dismiss, so any new request
        // proves that leaving the dialog started the game.
        int before = gameServer.requests.size();
        presenter.forceUpgradeDialog.dialog.dismiss();
        waitFor(() -> gameServer.requests.size() > before);

        // the share button asks for a frame; the renderer's next frame is saved as JPEG and shared
        activity.findViewById(R.id.share_img).performClick();
        // Stands in for the renderer with an 8×8 bitmap, delivered after the share click has asked
        // for a frame.
        FrameCaptureManager.getInstance().onCapture(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        waitFor(() -> !YiKeShare.sharedImages.isEmpty());
        assertTrue(new File(YiKeShare.sharedImages.get(0)).length() > 0);

        // an update request's result is applied on the activity, which runs its version check
        new GameActivity.UpdateRequest.UpdateCallback(new GameActivity.UpdateRequest(activity))
                .onResult(0, ((GameDataSource) presenter.repository).appConfig);
        waitFor(() -> configServer.requests.contains("/game.apk"));
    }
}
