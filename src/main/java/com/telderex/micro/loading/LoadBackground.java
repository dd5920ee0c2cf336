/*
 * Stores the colour in one static int that stays zero until something assigns it.
 */
package com.telderex.micro.loading;

/**
 * Background colour of the loading screen, set by the host through MicroManager.
 */
public class LoadBackground {
    public static int background;
}
