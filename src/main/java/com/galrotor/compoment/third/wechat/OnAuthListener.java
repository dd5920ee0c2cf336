/*
 * Receives a sign-in result: a code on success, nothing on failure.
 */
package com.galrotor.compoment.third.wechat;

public interface OnAuthListener {
    void onSuccess(String code);

    void onFailure();
}
