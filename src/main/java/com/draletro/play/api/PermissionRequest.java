/*
 * Holds the permission array given at construction; grand and deny do nothing here, leaving
 * subclasses to override them.
 */
package com.draletro.play.api;

public abstract class PermissionRequest {

    private String[] mPermissions;


    public PermissionRequest(String[] permissions) {
        mPermissions = permissions;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public void grand(String[] permissions) {

    }

    public void deny(String[] permissions) {

    }
}
