/*
 * Hands the host app the SdkManager singleton as its ILightPlay, together with one shared game pad
 * bridge.
 */
package com.draletro.core.api;

import com.draletro.core.SdkManager;
import com.draletro.core.datacenter.DataCenter;

/**
 * Entry point of the SDK for the host app.
 */
public class APIFactory {
    /**
     * Reads the game type from DataCenter on every call, so a game type the host sets later is
     * seen.
     */
    private static final IGamePadBridgeService GAME_PAD_BRIDGE_SERVICE = new IGamePadBridgeService() {
        @Override
        public int getGameType() {
            return DataCenter.getInstance().getAppInfo().getGameType();
        }
    };

    /** The one SDK instance. */
    public static ILightPlay createILightPlay() {
        return SdkManager.getInstance();
    }

    public static IGamePadBridgeService getIGamePadBridgeService() {
        return GAME_PAD_BRIDGE_SERVICE;
    }
}
