/*
 * Chooses one of two transports in init, then routes sends and receipts through it. In the cloud,
 * the SDK messenger's receive lambda forwards to messageListener. Otherwise the legacy bridge's
 * dispatcher is started and given a MessageSinkAdapter that does the same. Both read the listener
 * when a message arrives, so adding or removing it after init applies to later messages. release
 * tears down whichever transport was set up.
 */
package com.telderex.micro.message;

import android.content.Context;

import com.telderex.micro.bridge.LegacyBridgeHub;
import com.telderex.micro.messenger.LegacyMessenger;
import com.telderex.micro.messenger.MessageSinkAdapter;
import com.telderex.sdk.SendListener;
import com.telderex.sdk.OnMessageListener;
import com.telderex.sdk.YiKeManager;
import com.telderex.sdk.YiKeMessenger;

/**
 * The micro app's messenger over the game-data channel, or in the cloud over the SDK's bridge
 * messenger; received messages go to the one registered listener.
 */
public class MicroMessenger {

    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final MicroMessenger sInstance = new MicroMessenger();

    public OnMessageListener messageListener;
    public final LegacyMessenger sender = new LegacyMessenger();
    private YiKeMessenger cloudSender;

    public static MicroMessenger getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (YiKeManager.isRunningCloud(context)) {
            YiKeMessenger messenger = cloudSender = YiKeManager.getYiKeMessenger();
            // Copies the field into a local before checking it, so a listener removed between the
            // check and the call is never dereferenced as null.
            messenger.init(context, (mid, payload) -> {
                OnMessageListener l = messageListener;
                if (l != null) {
                    l.onMessage(mid, payload);
                }
            });
            // Returning here leaves the legacy hub unset, so sendMessage and release deal only
            // with the cloud messenger.
            return;
        }
        LegacyBridgeHub hub = sender.legacyHub = LegacyBridgeHub.getInstance(context, null);
        hub.dispatcher.start();
        hub.dispatcher.listener = new MessageSinkAdapter(this);
    }

    /**
     * Only one listener is kept, and adding a new one replaces the previous one.
     */
    public void addMessageListener(OnMessageListener listener) {
        messageListener = listener;
    }

    public void removeMessageListener(OnMessageListener listener) {
        // A stale listener passed in cannot clear one that was added after it.
        if (messageListener == listener) {
            messageListener = null;
        }
    }

    public String sendMessage(String content, SendListener listener) {
        // cloudSender is non-null only between a cloud init and release; the rest of the time the
        // legacy sender handles the send.
        return (cloudSender != null ? cloudSender : sender).sendMessage(content, listener);
    }

    public void release() {
        if (cloudSender != null) {
            cloudSender.release();
            cloudSender = null;
        }
        LegacyBridgeHub hub = sender.legacyHub;
        if (hub != null) {
            hub.release();
            sender.legacyHub = null;
        }
    }
}
