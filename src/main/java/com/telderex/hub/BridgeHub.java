/*
 * Holds a MessageDispatcher built from the given context; the public static instance stays null
 * until some code assigns it.
 */
package com.telderex.hub;

import android.content.Context;

import com.telderex.bridge.MessageDispatcher;

/**
 * The one bridge-service dispatcher of the process, shared by all MessengerImpl instances.
 */
public class BridgeHub {
    public static BridgeHub instance;

    public final MessageDispatcher dispatcher;

    public BridgeHub(Context context) {
        dispatcher = new MessageDispatcher(context);
    }
}
