/*
 * Single callback handing over one PermissionRequest each time it fires.
 */
package com.draletro.play.api;


public interface OnPermissionListener {

    void onRequest(PermissionRequest request);
}
