/*
 * OneKeyLoginManager never calls it, so no login result arrives.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the ShanYan one-key login SDK's login callback. */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
