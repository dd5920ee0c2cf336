/*
 * Builds the game screen inside the activity. It puts a new GameFragment into the content frame
 * and binds it to a new GamePresenter backed by a fresh GameDataSource. The presenter is
 * registered as the activity's callback, and then the saved video level and network display
 * settings are applied to the fragment.
 */
package com.telderex.micro.game;

import com.telderex.micro.R;
import com.telderex.micro.launch.GameActivity;
import com.telderex.micro.launch.GameFragment;
import com.telderex.micro.tools.ActivityUtils;

public class GameStartRunnable implements Runnable {
    public final GameActivity activity;

    public GameStartRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GameFragment gameFragment = new GameFragment();
        ActivityUtils.replaceFragmentFromActivity(activity.getFragmentManager(), gameFragment, R.id.contentFrame);
        activity.gameFragment = gameFragment;

        // to associate GameFragment and GamePresenter.
        GamePresenter gamePresenter = new GamePresenter(gameFragment, new GameDataSource(),
                false);
        gamePresenter.attach(activity);
        activity.callback = gamePresenter;

        activity.gameFragment.setVideoLevel(activity.settingPrefs.videoLevel);
        // The fragment receives the inverse of networkShowEnable.
        activity.gameFragment.onNetStateChanged(!activity.settingPrefs.networkShowEnable);
    }
}
