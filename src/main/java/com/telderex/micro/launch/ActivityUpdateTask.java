/*
 * Runnable that stores a finished update-check result on the owning GameActivity, then has
 * GameActivity re-check its update state.
 */
package com.telderex.micro.launch;

public class ActivityUpdateTask implements Runnable {

    public final GameActivity.UpdateRequest.UpdateCallback task;

    public ActivityUpdateTask(GameActivity.UpdateRequest.UpdateCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        final GameActivity outer = task.outer.activity;
        outer.updateInfo = task.result;
        GameActivity.checkUpdate(outer);
    }
}
