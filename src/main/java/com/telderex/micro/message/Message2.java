/*
 * Immutable pair of id and body; nothing here checks the id's format.
 */
package com.telderex.micro.message;

/**
 * One message of the game-data channel: its id (hex sequence, '-', hex timestamp) and its body.
 */
public class Message2 {
    public final String id;
    public final String payload;

    public Message2(String id, String payload) {
        this.id = id;
        this.payload = payload;
    }
}
