package com.telderex.micro.launch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;

import com.telderex.micro.game.GamePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest extends GameScreens {

    /** Job 9: a forced upgrade shows its dialog first; leaving it starts the game. */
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
    }
}
