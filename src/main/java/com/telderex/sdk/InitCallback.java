/*
 * Single-method callback that receives an int result code and a message text.
 */
package com.telderex.sdk;

/**
 * Result of {@link YiKe#init}: code 0 is success, 101 means no network.
 */
public interface InitCallback {
    void onResult(int code, String message);
}
