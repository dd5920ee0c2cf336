/*
 * Main-thread task that delivers one decoded game message to the dispatcher's current listener.
 * The message goes either to that listener's own handleResponse or, for a MessageSinkAdapter, to
 * the owner's OnMessageListener.
 */
package com.telderex.micro.message;

import com.telderex.micro.messenger.MessageSinkAdapter;
import com.telderex.sdk.EventTrack;
import com.telderex.sdk.OnMessageListener;

public class DataMessageTask implements Runnable {

        public final MessageDispatcher dispatcher;
        public final Message2 message;

        public DataMessageTask(MessageDispatcher dispatcher, Message2 message) {
            this.dispatcher=dispatcher;
            this.message = message;
        }

        @Override
        public void run() {
            // The listener is read when the task runs, not when it was queued; if it is null at
            // that point, the message is dropped.
            if (dispatcher.listener != null) {
                Message2 msg = this.message;
                if (!(dispatcher.listener instanceof MessageSinkAdapter)) {
                    // LegacyMessenger's own handler takes the message body.
                    dispatcher.listener.handleResponse(msg);
                    return;
                }
                MessageSinkAdapter listener = (MessageSinkAdapter) dispatcher.listener;
                OnMessageListener onMessageListener = listener.owner.messageListener;
                // The id and payload callback and the receive event happen only with a listener
                // set and a non-null message.
                if (onMessageListener != null && msg != null) {
                    onMessageListener.onMessage(msg.id, msg.payload);
                    EventTrack.event("message_receive");
                }
            }
        }
    }
