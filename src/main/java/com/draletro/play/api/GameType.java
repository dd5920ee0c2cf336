/*
 * Four resource kinds with no fields; ordinals follow the declared order.
 */
package com.draletro.play.api;

/**
 * Kind of game resource; AppDataCenter.addResource maps it to a resource type.
 */
public enum GameType {
    STEAM,
    LEGEND,
    CLOUD_NATIVE_GAME,
    PASS_THROUGH
}
