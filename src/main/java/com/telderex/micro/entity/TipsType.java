/*
 * Holds two integer prompt-type codes, install and playDownloaded, both defaulting to 1 and
 * settable to any int without checks.
 */
package com.telderex.micro.entity;

public class TipsType {
    /**
     * 安装提示
     */
    private int install = 1;
    /**
     * 玩已下载时的提示
     */
    private int playDownloaded = 1;

    public int getInstall() {
        return install;
    }

    public int getPlayDownloaded() {
        return playDownloaded;
    }

    public void setInstall(int install) {
        this.install = install;
    }

    public void setPlayDownloaded(int playDownloaded) {
        this.playDownloaded = playDownloaded;
    }

    @Override
    public String toString() {
        // Only install appears in the string form; playDownloaded is left out.
        return "TipsType{" +
                "install=" + install +
                '}';
    }
}
