package com.lanrato.h5gamessdk;

/**
 * The callback the game hands to SQGamesSDK.
 */
public interface SQSDKCallback extends BaseGameSDKCallback {
}
