/*
 * Single callback, invoked after a loader has stored its result in GameDataSource.
 */
package com.telderex.micro.game;

public interface DataLoadCallback {

    void onDataLoaded();
}
