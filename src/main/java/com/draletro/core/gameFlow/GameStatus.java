/*
 * Base class for one state of the game flow. The manager calls attach to set itself as owner and
 * to replace the state's extras with a copy of the ones given for this switch. The state then
 * reads them with getExtra and asks the manager to move on with switchTo.
 */
package com.draletro.core.gameFlow;

import java.util.HashMap;
import java.util.Map;

/**
 * A state of the game flow that GameFlowManager runs: onEnter and onStart when it is entered,
 * onTick while it is current, onExit when it is left.
 */
public abstract class GameStatus {
    private final Map<String, Object> extras = new HashMap<>();
    private GameFlowManager owner;

    public abstract void onTick(long elapsedTime);

    public abstract void onEnter();

    public abstract void onStart();

    public abstract void onExit();

    void attach(GameFlowManager owner, Map<String, Object> extras) {
        this.owner = owner;
        this.extras.clear();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    /**
     * Does nothing until attach has set an owner, and never passes extras to the next state.
     */
    public void switchTo(GameFlowState state) {
        if (owner != null) {
            owner.switchTo(state, null);
        }
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public String getTag() {
        return "GameStatus_" + getClass().getSimpleName();
    }
}
