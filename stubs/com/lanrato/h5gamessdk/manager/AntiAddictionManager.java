package com.lanrato.h5gamessdk.manager;

import com.branefen.baselibs.utils.Logger;

/**
 * Stand-in for the H5 SDK's anti-addiction (real-name play time) service, a server that can't be
 * had here: it keeps the in-game flag and polls nothing.
 */
public class AntiAddictionManager {
    private static final AntiAddictionManager instance = new AntiAddictionManager();
    private boolean enterGame;

    public static AntiAddictionManager getInstance() {
        return instance;
    }

    public void setEnterGame(boolean enterGame) {
        this.enterGame = enterGame;
    }

    public void cancelRecognitionDelay() {
        Logger.i("anti-addiction: no polling to cancel");
    }
}
