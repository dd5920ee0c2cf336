/*
 * An Application subclass: onCreate runs the framework setup first, then passes itself to
 * MicroManager.init once per process.
 */
package com.telderex.micro.app;

import android.app.Application;

import com.telderex.micro.core.MicroManager;

/**
 * The program's Application: sets up the micro SDK from the manifest's MICRO_* meta-data.
 */
public class MicroApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MicroManager.init(this);
    }
}
