/*
 * Routes host-dialog input to the stream: keys go straight to the current stream connection, and
 * control packets go through the player's controller handle.
 */
package com.draletro.play.gamepadcontroller;

import com.draletro.adapter.contract.StreamConnection;
import com.draletro.adapter.contract.StreamFactory;
import com.draletro.player.PlayerManager;

/**
 * Sends keyboard keys and ready-made control packets from host dialogs to the stream.
 */
public class GamePadInput {

    public void sendKeyboardInput(short keyCode, byte action, byte modifiers) {
        StreamConnection connection = StreamFactory.getConnection();
        // With no connection open, the key is dropped without error.
        if (connection != null) {
            connection.sendPadState(keyCode, action, modifiers);
        }
    }

    public void sendControlPacket(byte[] data) {
        // getInstance creates the manager if none exists; the handle drops the packet when it is
        // null or no connection is open.
        PlayerManager.getInstance().getController().send(data);
    }
}
