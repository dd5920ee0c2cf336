/*
 * Enumerates the game flow's states; their declaration order fixes the ordinals that other code
 * compares.
 */
package com.draletro.core.gameFlow;

/**
 * States of the game flow, in the order a session passes them (ordinals are compared).
 */
public enum GameFlowState {
    none, init, prepareArea, directScanCode, startGsmAndLs, reEnterGame, playing, releasing
}
