/*
 * OneKeyLoginManager.getPhoneInfo calls it once, with code 1023, before returning.
 */
package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the ShanYan one-key login SDK's pre-login callback. */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
