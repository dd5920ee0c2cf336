/*
 * Keeps boolean switches for the login page, each false until its setter runs, and copies the
 * account last saved in app preferences into UserInformation. Only logoModel, bsModel and
 * fxWechatModel can be read back here; the other switches are only stored. initAccount depends on
 * SDKAppManager already holding a context.
 */
package com.lanrato.h5gamessdk.manager;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.game.module.channel.UserInformation;

/**
 * Login-page options from game.cfg, and the saved account.
 */
public class AccountManager {
    private static AccountManager instance;
    private boolean guestModel;
    private boolean logoModel;
    private boolean noLogoAndFloatStyle;
    private boolean bsModel;
    private boolean onlyPhoneLogin;
    private boolean noFastReg;
    private boolean fxWechatModel;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void setGuestModel(boolean guestModel) {
        this.guestModel = guestModel;
    }

    public void setLogoModel(boolean logoModel) {
        this.logoModel = logoModel;
    }

    /**
     * Returns logoModel exactly as setLogoModel last set it.
     */
    public boolean isShowLogo() {
        return logoModel;
    }

    public void setNoLogoAndFloatStyle(boolean noLogoAndFloatStyle) {
        this.noLogoAndFloatStyle = noLogoAndFloatStyle;
    }

    public void setBSModel(boolean bsModel) {
        this.bsModel = bsModel;
    }

    public boolean isBSModel() {
        return bsModel;
    }

    public void setOnlyPhoneLogin(boolean onlyPhoneLogin) {
        this.onlyPhoneLogin = onlyPhoneLogin;
    }

    public void setNoFastReg(boolean noFastReg) {
        this.noFastReg = noFastReg;
    }

    public void setFxWechatModel(boolean fxWechatModel) {
        this.fxWechatModel = fxWechatModel;
    }

    public boolean isFxWechatModel() {
        return fxWechatModel;
    }

    /**
     * Puts the last saved account into the user record, for the quick-login page.
     */
    public void initAccount() {
        // With no context on SDKAppManager the preferences can't be read, so the user record keeps
        // the account it already has.
        if (SDKAppManager.getInstance().getContext() == null) return;
        // With no saved account the default "" is written into the user record, replacing any
        // account it held.
        String account = ApplicationPrefUtils.getString(SDKAppManager.getInstance().getContext(), "login_account", "");
        UserInformation.getInstance().getmUser().setLogin_account(account);
    }
}
