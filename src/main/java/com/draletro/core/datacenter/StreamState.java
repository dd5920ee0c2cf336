/*
 * Flags that the launch and render steps set as the session starts; the getters and setters are
 * plain and make no checks. Render readiness comes in two flags, rendered and renderReady2, which
 * SessionInfo reads as the control-stream notice and the backend notice.
 */
package com.draletro.core.datacenter;

/**
 * Launch, render and input state of the running session.
 */
public class StreamState {
    /**
     * Public, and also written by setLaunched(); both paths write the same field.
     */
    public boolean launched;
    private boolean rendered;
    private boolean renderReady2;
    private boolean launching;
    private int maxWaitTime;
    private boolean reentered;
    private boolean deviceConnected;
    private int timeoutState;
    private boolean surfaceDestroyed;

    public boolean isRendered() {
        return rendered;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isRenderReady2() {
        return renderReady2;
    }

    public void setRenderReady2(boolean renderReady2) {
        this.renderReady2 = renderReady2;
    }

    /** The launch (LS) connection is up. */
    public void setLaunching(boolean launching) {
        this.launching = launching;
    }

    public boolean isGameStreaming() {
        // Reads the same flag that setLaunching() writes.
        return launching;
    }

    public void setMaxWaitTime(int maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    /** A launch may re-enter the game once, and only before it was launched. */
    public boolean isReenterAllowed() {
        // A fresh state gives true. After setReentered(true) or setLaunched(true) it gives false,
        // so a second re-entry needs reentered cleared first.
        return !launched && !reentered;
    }

    public void setReentered(boolean reentered) {
        this.reentered = reentered;
    }

    public void setGamepadState(boolean connected) {
        // Stored as deviceConnected and read back through isDeviceConnected().
        this.deviceConnected = connected;
    }

    public boolean isDeviceConnected() {
        return deviceConnected;
    }

    public void setTimeoutState(int timeoutState) {
        this.timeoutState = timeoutState;
    }

    public boolean isSurfaceDestroyed() {
        return surfaceDestroyed;
    }

    public void setSurfaceDestroyed(boolean surfaceDestroyed) {
        this.surfaceDestroyed = surfaceDestroyed;
    }
}
