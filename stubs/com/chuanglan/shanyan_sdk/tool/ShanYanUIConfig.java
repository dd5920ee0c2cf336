/*
 * Builder gathers the custom views in one list that build() hands to the config as it is, so
 * configs built from one builder share that list and also see views added after build.
 * OneKeyLoginManager.setAuthThemeConfig ignores both configs in any case.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ShanYan one-key login SDK's auth page look. The page never opens here (see
 * OneKeyLoginManager), so only the custom views are kept; the other settings are accepted and
 * dropped.
 */
public class ShanYanUIConfig {
    public final List<View> customViews;

    private ShanYanUIConfig(List<View> customViews) {
        this.customViews = customViews;
    }

    public static class Builder {
        private final List<View> customViews = new ArrayList<>();

        /**
         * finish, type and listener are dropped, so tapping a custom view never reaches its
         * ShanYanCustomInterface, unlike the SDK.
         */
        public Builder addCustomView(View view, boolean finish, boolean type, ShanYanCustomInterface listener) {
            customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(customViews);
        }

        public Builder setBackPressedAvailable(boolean a0) {
            return this;
        }

        public Builder setAuthNavHidden(boolean a0) {
            return this;
        }

        public Builder setAuthBGImgPath(Drawable a0) {
            return this;
        }

        public Builder setDialogTheme(boolean a0, int a1, int a2, int a3, int a4, boolean a5) {
            return this;
        }

        public Builder setLogoImgPath(Drawable a0) {
            return this;
        }

        public Builder setLogoWidth(int a0) {
            return this;
        }

        public Builder setLogoHeight(int a0) {
            return this;
        }

        public Builder setLogoOffsetY(int a0) {
            return this;
        }

        public Builder setLogoHidden(boolean a0) {
            return this;
        }

        public Builder setNumberColor(int a0) {
            return this;
        }

        public Builder setNumberSize(int a0) {
            return this;
        }

        public Builder setNumFieldOffsetY(int a0) {
            return this;
        }

        public Builder setNumberBold(boolean a0) {
            return this;
        }

        public Builder setSloganTextBold(boolean a0) {
            return this;
        }

        public Builder setSloganTextColor(int a0) {
            return this;
        }

        public Builder setSloganTextSize(int a0) {
            return this;
        }

        public Builder setSloganOffsetY(int a0) {
            return this;
        }

        public Builder setSloganHidden(boolean a0) {
            return this;
        }

        public Builder setLogBtnText(String a0) {
            return this;
        }

        public Builder setLogBtnTextColor(int a0) {
            return this;
        }

        public Builder setLogBtnImgPath(Drawable a0) {
            return this;
        }

        public Builder setLogBtnOffsetY(int a0) {
            return this;
        }

        public Builder setLogBtnTextSize(int a0) {
            return this;
        }

        public Builder setLogBtnWidth(int a0) {
            return this;
        }

        public Builder setLogBtnHeight(int a0) {
            return this;
        }

        public Builder setAppPrivacyOne(String a0, String a1) {
            return this;
        }

        public Builder setAppPrivacyTwo(String a0, String a1) {
            return this;
        }

        public Builder setAppPrivacyColor(int a0, int a1) {
            return this;
        }

        public Builder setPrivacyOffsetY(int a0) {
            return this;
        }

        public Builder setUncheckedImgPath(Drawable a0) {
            return this;
        }

        public Builder setCheckedImgPath(Drawable a0) {
            return this;
        }

        public Builder setPrivacySmhHidden(boolean a0) {
            return this;
        }

        public Builder setPrivacyTextSize(int a0) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean a0) {
            return this;
        }

        public Builder setPrivacyOffsetX(int a0) {
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean a0) {
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean a0) {
            return this;
        }

        public Builder setPrivacyNameUnderline(boolean a0) {
            return this;
        }

        public Builder setPrivacyText(String a0, String a1, String a2, String a3, String a4) {
            return this;
        }

        public Builder setPrivacyState(boolean a0) {
            return this;
        }

        public Builder setCheckBoxHidden(boolean a0) {
            return this;
        }

        public Builder setCheckBoxWH(int a0, int a1) {
            return this;
        }

        public Builder setCheckBoxMargin(int a0, int a1, int a2, int a3) {
            return this;
        }

        public Builder setcheckBoxOffsetXY(int a0, int a1) {
            return this;
        }

        public Builder setPrivacyCustomToastText(String a0) {
            return this;
        }
    }
}
