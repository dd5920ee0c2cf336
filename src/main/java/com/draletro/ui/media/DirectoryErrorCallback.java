/*
 * Single-method callback raised when a save directory cannot be created.
 */
package com.draletro.ui.media;

/**
 * Told when the save directory cannot be made.
 */
public interface DirectoryErrorCallback {
    void onError();
}
