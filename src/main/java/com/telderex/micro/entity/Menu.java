/*
 * Mutable container for three nested parts, an AdPage, a Setting and an APPDownload, each with a
 * getter and setter pair. All three start null and nothing is checked on set, so a getter returns
 * null until a value is assigned; toString delegates to each part's own toString.
 */
package com.telderex.micro.entity;

public class Menu {

    /**
     *
     * 广告部分数据
     */
    private AdPage adPage;
    /**
     * 功能页
     */
    private Setting setting;
    /**
     * 下载组件
     */
    private APPDownload APPDownload;

    public APPDownload getAPPDownload() {
        return APPDownload;
    }

    public AdPage getAdPage() {
        return adPage;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setAPPDownload(APPDownload APPDownload) {
        this.APPDownload = APPDownload;
    }

    public void setAdPage(AdPage adPage) {
        this.adPage = adPage;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    @Override
    public String toString() {
        return "Menu{" +
                "adPage=" + adPage +
                ", setting=" + setting +
                ", APPDownload=" + APPDownload +
                '}';
    }
}
