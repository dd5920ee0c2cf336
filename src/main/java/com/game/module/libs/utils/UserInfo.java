/*
 * Plain holder for the account uid and login name; both are null until set.
 */
package com.game.module.libs.utils;

/**
 * The signed-in account.
 */
public class UserInfo {
    private String uid;
    private String login_account;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogin_account() {
        return login_account;
    }

    public void setLogin_account(String login_account) {
        this.login_account = login_account;
    }
}
