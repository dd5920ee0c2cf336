/*
 * Mutable holder for one messenger reference, with no behaviour of its own.
 */
package com.telderex.micro.messenger;

import com.telderex.sdk.YiKeMessenger;

public class MessengerHolder {

    public YiKeMessenger messenger;

}
