/*
 * Mutable settings object for startup prompts, holding six boolean flags read and written through
 * plain getters and setters with no validation or side effects. Every flag starts false except
 * firstDoneDownTips, which starts true. Four flags are read through get-prefixed accessors and two
 * through is-prefixed ones, and toString prints all six in declaration order.
 */
package com.telderex.micro.entity;

/**
 *
 * 启动提示
 *
 */
public class BootTips {

    /**
     * 安装提示
     */
    private boolean install;
    /**
     * 开始游戏提示
     */
    private boolean play;
    /**
     * 返回按钮提示
     */
    private boolean back;
    /**
     * 未连接好网络提示
     */
    private boolean weakNet;
    /**
     * 当有云游戏拉起了下载安装，是否提示
     */
    private boolean joinDownTips;
    /**
     * 下载完成，是否需要提示安装
     */
    private boolean firstDoneDownTips = true;

    public boolean getBack() {
        return back;
    }

    public boolean getInstall() {
        return install;
    }

    public boolean getPlay() {
        return play;
    }

    public boolean getWeakNet() {
        return weakNet;
    }

    /**
     * Returns true on a fresh object, because the field is initialised to true rather than left at
     * the boolean default.
     */
    public boolean isFirstDoneDownTips() {
        return firstDoneDownTips;
    }

    public boolean isJoinDownTips() {
        return joinDownTips;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public void setFirstDoneDownTips(boolean firstDoneDownTips) {
        this.firstDoneDownTips = firstDoneDownTips;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public void setJoinDownTips(boolean joinDownTips) {
        this.joinDownTips = joinDownTips;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setWeakNet(boolean weakNet) {
        this.weakNet = weakNet;
    }

    @Override
    public String toString() {
        return "BootTips{" +
                "install=" + install +
                ", play=" + play +
                ", back=" + back +
                ", weakNet=" + weakNet +
                ", joinDownTips=" + joinDownTips +
                ", firstDoneDownTips=" + firstDoneDownTips +
                '}';
    }
}
