/*
 * Static colour int shared by the pages; it stays 0 until something assigns it.
 */
package com.telderex.micro.theme;

/**
 * Theme colour of the micro app's pages, set by the host through MicroManager.
 */
public class ThemeColorHolder {
    public static int color;
}
