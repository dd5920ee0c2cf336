/*
 * Loads the loading-screen background. compute reads the saved image path from shared prefs and
 * decodes that file into a Bitmap. deliver then sets the bitmap as the GameFragment loading
 * layout's background.
 */
package com.telderex.micro.launch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.belsaren.tools.ThreadedLoader;
import com.telderex.micro.tools.LogUtil;
import com.telderex.micro.tools.SharePrefsUtil;

public class LoadingImageLoader extends ThreadedLoader<Object> {
    public final LoadingImageManager manager;
    public final LoadingImageManager.LoadingImageListener listener;

    public LoadingImageLoader(LoadingImageManager manager, LoadingImageManager.LoadingImageListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public Object compute() {
        String imagePath = SharePrefsUtil.readValue(manager.appContext, "loadingImagePath");
        LogUtil.d("ImageLoading", "loadImage imagePath:" + imagePath);
        Bitmap bitmap = null;
        // An absent or empty path gives null. decodeFile also returns null for a missing or
        // undecodable file.
        if (!TextUtils.isEmpty(imagePath)) {
            // Decoding holds the LoadingImageManager class lock, so it cannot overlap other code
            // that synchronizes on that class.
            synchronized (LoadingImageManager.class) {
                bitmap = BitmapFactory.decodeFile(imagePath);
            }
        }
        return bitmap;
    }

    @Override
    public void deliver(Object result) {
        Bitmap bitmap = (Bitmap) result;
        if (listener != null) {
            // The listener must be a GameFragment.LoadingImageCallback. A null bitmap leaves the
            // current background unchanged.
            GameFragment.LoadingImageCallback callback = (GameFragment.LoadingImageCallback) listener;
            if (bitmap != null) {
                callback.fragment.loadingLayout.setBackground(
                    new BitmapDrawable(callback.fragment.getResources(), bitmap));
            }
        }
    }
}
