/*
 * Single-method interface the host implements to receive PermissionRequest objects.
 */
package com.telderex.sdk;

/**
 * Host side of runtime requests from the game, such as permissions.
 */
public interface RuntimeHandle {
    void onPermissionRequest(PermissionRequest request);
}
