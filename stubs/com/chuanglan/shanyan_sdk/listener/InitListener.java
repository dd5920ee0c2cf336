/*
 * OneKeyLoginManager.init calls it once, with code 1023, before returning.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the ShanYan one-key login SDK's init callback. */
public interface InitListener {
    void getInitStatus(int code, String result);
}
