/*
 * Show and hide contract for the floating button; FloatMenuImpl implements it.
 */
package com.telderex.micro.floatmenu;

/**
 * The floating button over the game.
 */
public interface FloatMenu {
    void show();

    void dismiss();
}
