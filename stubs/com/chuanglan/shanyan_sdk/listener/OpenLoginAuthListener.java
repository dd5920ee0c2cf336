/*
 * openLoginAuth calls it once, with code 1023, before returning.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the ShanYan one-key login SDK's auth-page callback. */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
