package com.game.usdk.listener;

/**
 * Real-name query result; no platform here answers the query.
 */
public interface GameURealNameListener {
}
