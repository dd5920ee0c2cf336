/*
 * Mutable holder tying together the display settings: a background color string, a loading image
 * URL, a FAB object, a BootTips object and a TipsType object. Nothing is created by default, so
 * every getter returns null until its setter runs, and callers must check before reaching into the
 * nested objects.
 */
package com.telderex.micro.entity;

/**
 *
 * 功能配置
 *
 */
public class FeatureConfig {

    /**
     * 背景色设置
     */
    private String color;
    /**
     * 启动背景图
     */
    private String loadingImageUrl;
    /**
     * 悬浮球的设置
     */
    private FAB FAB;
    /**
     * 启动提示
     */
    private BootTips bootTips;
    /**
     * 提示的类型
     */
    private TipsType tipsType;

    public BootTips getBootTips() {
        return bootTips;
    }

    public String getColor() {
        return color;
    }

    public FAB getFAB() {
        return FAB;
    }

    public String getLoadingImageUrl() {
        return loadingImageUrl;
    }

    public TipsType getTipsType() {
        return tipsType;
    }

    public void setBootTips(BootTips bootTips) {
        this.bootTips = bootTips;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The parameter and the field both carry the type's name FAB; this.FAB selects the field.
     */
    public void setFAB(FAB FAB) {
        this.FAB = FAB;
    }

    public void setLoadingImageUrl(String loadingImageUrl) {
        this.loadingImageUrl = loadingImageUrl;
    }

    public void setTipsType(TipsType tipsType) {
        this.tipsType = tipsType;
    }

    @Override
    public String toString() {
        // The two string fields are wrapped in single quotes, nested objects use their own
        // toString, and unset fields print as null.
        return "FeatureConfig{" +
                "color='" + color + '\'' +
                ", loadingImageUrl='" + loadingImageUrl + '\'' +
                ", FAB=" + FAB +
                ", bootTips=" + bootTips +
                ", tipsType=" + tipsType +
                '}';
    }
}
