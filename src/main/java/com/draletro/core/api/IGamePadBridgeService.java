package com.draletro.core.api;

/** What the game pad input side reads of the session. */
public interface IGamePadBridgeService {
    /** The game type the host set (setGameType). */
    int getGameType();
}
