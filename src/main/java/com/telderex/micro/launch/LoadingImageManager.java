/*
 * Holds the application context, which LoadingImageLoader uses for its prefs lookup, and the
 * loading image's path inside the app's private files directory.
 */
package com.telderex.micro.launch;

import android.content.Context;

import java.io.File;

public class LoadingImageManager {

    public String imagePath;
    public Context appContext;

    public static LoadingImageManager instance;

    public LoadingImageManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.imagePath = context.getFilesDir() + File.separator + "loadingImage";
    }

    public interface LoadingImageListener {
    }

}
