/*
 * Handle for one permission request: it exposes the requested permissions and two answer methods,
 * each taking the permissions concerned.
 */
package com.telderex.sdk;

/**
 * A permission request from the cloud game; the host answers with grand or deny.
 */
public interface PermissionRequest {
    String[] getPermissions();

    void grand(String[] permissions);

    void deny(String[] permissions);
}
