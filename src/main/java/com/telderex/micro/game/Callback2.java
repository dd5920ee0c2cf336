/*
 * Two-method contract between the game screen and its presenter: applying menu settings and
 * handling the download button.
 */
package com.telderex.micro.game;

import com.telderex.micro.entity.Setting;

/**
 * What the game screen asks of its presenter.
 */
public interface Callback2 {
    void updateEncodeSetting(Setting setting);

    /**
     * The download button: pause, continue or install, as the progress bar's state says.
     */
    void onClick();
}
