/*
 * Default base for ICloudTask. with stores the Activity in the public mActivity field, and both
 * result methods return false, meaning not handled, unless a subclass overrides them; onWork is
 * left to subclasses.
 */
package com.draletro.ui.interfaces.adapter;

import android.app.Activity;
import android.content.Intent;

import com.draletro.ui.interfaces.ICloudTask;

/**
 * Base of the cloud tasks: keeps the bound Activity and handles no results.
 */
public abstract class CloudTaskAdapter implements ICloudTask {
    /**
     * Named after the concrete subclass, since getClass runs on the actual instance.
     */
    public final String TAG = getClass().getSimpleName();
    public Activity mActivity;

    @Override
    public void with(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
