/*
 * A read-only view of the ad settings: whether to show an ad, its image url and its link url.
 */
package com.telderex.micro.entity;

/**
 * 广告部分数据
 */
public class AdPage {

    private boolean ad;
    private String imgURL;
    private String linkURL;

    public boolean getAd() {
        return ad;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getLinkURL() {
        return linkURL;
    }
}
