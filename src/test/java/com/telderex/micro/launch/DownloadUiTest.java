/*
 * Drives the download bar of a game screen opened by GameScreens.startGame. It sets the progress,
 * pauses with the state label, and checks that Back opens the exit dialog. It then sends status
 * 2582 with an apkPath so the install dialog appears, and checks that confirming it starts
 * InstallActivity with that path.
 */
package com.telderex.micro.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import android.view.KeyEvent;

import com.telderex.micro.activities.InstallActivity;
import com.telderex.micro.view.DownloadProgressBar;

import com.telderex.micro.game.GamePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadUiTest extends GameScreens {

    /** Job 6: download progress, pause, the finished-download install and the Back key. */
    @Test
    public void downloadPauseInstallAndBack() throws Exception {
        GameActivity activity = startGame();
        DownloadProgressBar bar = activity.settingPanel.downloadProgressBar;
        // The download bar formats progress with one decimal, so 30f shows as "30.0%". The float
        // button formats the same value as a whole number.
        activity.setProgress(30f);
        assertEquals("30.0%", bar.percentText.getText().toString());
        // One click on the state label sets the bar to STATE_CONTINUE and shows the paused tip.
        bar.stateText.performClick();
        assertEquals(DownloadProgressBar.STATE_CONTINUE, bar.state);
        assertEquals("资源下载已暂停", bar.actionTips.getText().toString());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(latestDialog().contains("确定退出游戏吗？"));
        ShadowDialog.getLatestDialog().findViewById(com.telderex.micro.R.id.second).performClick();

        Bundle done = new Bundle();
        done.putString("apkPath", "/data/game.apk");
        ((GamePresenter) activity.callback).statusListener.onStatus(2582, 0, false, done);
        assertTrue(latestDialog().contains("现在安装吗？"));
        ShadowDialog.getLatestDialog().findViewById(com.telderex.micro.R.id.second).performClick();
        // getNextStartedActivity returns the oldest recorded start not yet read. It must be the
        // InstallActivity intent from the confirm click.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        assertEquals("/data/game.apk", install.getStringExtra("apkPath"));
    }
}
