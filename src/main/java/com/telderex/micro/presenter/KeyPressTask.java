/*
 * Runnable that sends its stored key code, widened from byte to short, as one keyboard input
 * through the dialog's game pad, with bytes 4 and 0.
 */
package com.telderex.micro.presenter;

import com.telderex.input.InputDialog;

public class KeyPressTask implements Runnable {

    public final InputDialog dialog;

    public final byte keyCode;

    public KeyPressTask(InputDialog dialog, byte keycode) {
        this.dialog = dialog;
        this.keyCode = keycode;
    }

    @Override
    public void run() {
        dialog.gamePad.sendKeyboardInput((short) keyCode, (byte) 4, (byte) 0);
    }

}
