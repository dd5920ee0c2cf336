package com.telderex.micro.message;

import android.content.Context;

import com.telderex.micro.bridge.LegacyBridgeHub;
import com.telderex.micro.messenger.LegacyMessenger;
import com.telderex.micro.messenger.MessageSinkAdapter;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.OnMessageListener;

/**
 * The micro app's messenger over the game-data channel; received messages go to the one
 * registered listener on the main thread.
 */
public class MicroMessenger {

    private static final MicroMessenger sInstance = new MicroMessenger();

    public OnMessageListener messageListener;
    public final LegacyMessenger sender = new LegacyMessenger();

    public static MicroMessenger getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        LegacyBridgeHub hub = sender.legacyHub = LegacyBridgeHub.getInstance(context, null);
        hub.dispatcher.start();
        hub.dispatcher.listener = new MessageSinkAdapter(this);
    }

    public void addMessageListener(OnMessageListener listener) {
        messageListener = listener;
    }

    public void removeMessageListener(OnMessageListener listener) {
        if (messageListener == listener) {
            messageListener = null;
        }
    }

    public String sendMessage(String content, SendListener listener) {
        return sender.sendMessage(content, listener);
    }

    public void release() {
        LegacyBridgeHub hub = sender.legacyHub;
        if (hub != null) {
            hub.release();
            sender.legacyHub = null;
        }
    }
}
