package com.telderex.micro.launch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.telderex.share.YiKeShare;

import org.json.JSONObject;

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
        configServer.appConfig.put("upgrade", new JSONObject().put("mPkgVersion", 5)
                .put("mPkgDownloadURL", configServer.getBaseUrl() + "/game.apk").put("isForceUp", true));
        GameActivity activity = startGame();
        GamePresenter presenter = (GamePresenter) activity.callback;
        assertNotNull(presenter.forceUpgradeDialog);
        assertTrue(presenter.forceUpgradeDialog.dialog.isShowing());
        int before = gameServer.requests.size();
        presenter.forceUpgradeDialog.dialog.dismiss();
        waitFor(() -> gameServer.requests.size() > before);

        // a captured frame is saved as JPEG and handed to the share SDK
        new GameFragment.ShareCallback(activity.gameFragment).onResult(0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        waitFor(() -> !YiKeShare.sharedImages.isEmpty());
        assertTrue(new File(YiKeShare.sharedImages.get(0)).length() > 0);
    }
}
