/*
 * Read-only floating-button settings: whether it shows, its image url, a progress flag and a Menu.
 */
package com.telderex.micro.entity;

/**
 * 悬浮球的设置
 */
public class FAB {

    private boolean showFAB;
    private String FAB_URL;
    private boolean FAB_progress;
    private Menu menu;

    public boolean getShowFAB() {
        return showFAB;
    }

    public String getFAB_URL() {
        return FAB_URL;
    }

    public boolean isFAB_progress() {
        return FAB_progress;
    }

    public Menu getMenu() {
        return menu;
    }
}
