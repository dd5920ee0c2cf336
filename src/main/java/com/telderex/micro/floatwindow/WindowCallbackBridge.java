package com.telderex.micro.floatwindow;

/**
 * Management bridge for callbacks of floating window manager.
 */
public class WindowCallbackBridge implements GameFloatWindow.WindowCallback {
    /**
     * Gives GameFloatWindow.detach access to the manager's windowRef.
     */
    public final FloatWindowManager manager;

    public WindowCallbackBridge(FloatWindowManager manager) {
        this.manager = manager;
    }
}
