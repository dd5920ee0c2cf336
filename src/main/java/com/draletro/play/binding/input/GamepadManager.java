/*
 * Process-wide singleton holding the session's list of input devices. The web address and user
 * resource requests return without calling their callbacks, the three control pad methods always
 * answer through onFailed, and rumble does nothing. getGamepadState reports whether the list holds
 * any device, and releaseGamePad and release only remove entries from it.
 */
package com.draletro.play.binding.input;

import com.draletro.core.api.InputEntity;
import com.draletro.play.api.OnControlVPadCallBack;
import com.draletro.play.api.OnUserResouceInfoCallBack;
import com.draletro.play.api.OnWebAddressCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Gamepads of the session. Web gamepads and control virtual pads are handed out by the platform
 * service, which is not part of this project: no pad is connected here and every allocation
 * request is refused.
 */
public class GamepadManager {
    private static final GamepadManager instance = new GamepadManager();
    /**
     * getAllInputDeviceInfo hands out this same list, not a copy, so its holders see later
     * removals and clears.
     */
    private final List<InputEntity> inputDevices = new ArrayList<>();

    public static GamepadManager getInstance() {
        return instance;
    }

    public void getAllUserResourceInfo(OnUserResouceInfoCallBack callBack) {
    }

    public void requestWebAddress(OnWebAddressCallBack callBack, boolean restart, boolean miniProgram) {
    }

    public void releaseGamePad(InputEntity device, OnWebAddressCallBack callBack) {
        // remove matches by equals and drops only the first matching entry; an absent device
        // leaves the list unchanged, and the callback is never called.
        inputDevices.remove(device);
    }

    public void allocateControlVPad(OnControlVPadCallBack callBack, int count) {
        // The callback must be non-null because it is called at once, on the caller's thread.
        callBack.onFailed("no control vpad service");
    }

    public void manageRecycleControlVPad(OnControlVPadCallBack callBack, int count, int type) {
        callBack.onFailed("no control vpad service");
    }

    public void releaseControlVPad(OnControlVPadCallBack callBack, int count) {
        callBack.onFailed("no control vpad service");
    }

    public List<InputEntity> getAllInputDeviceInfo() {
        return inputDevices;
    }

    public void rumble(short controllerNumber, short lowFreqMotor, short highFreqMotor) {
    }

    public boolean getGamepadState() {
        return !inputDevices.isEmpty();
    }

    public void release() {
        inputDevices.clear();
    }
}
