/*
 * Runnable that sends one fixed keyboard input, code 66 with bytes 4 and 0, through the dialog's
 * game pad.
 */
package com.telderex.micro.presenter;

import com.telderex.input.InputDialog;

public class EnterKeyTask implements Runnable {

    public final InputDialog dialog;

    public EnterKeyTask(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.gamePad.sendKeyboardInput((short) 66, (byte) 4, (byte) 0);
    }

}
