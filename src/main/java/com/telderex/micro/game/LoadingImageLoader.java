/*
 * Downloads the loading-screen image only when its URL differs, ignoring case, from the URL saved
 * last time. The download runs while holding the LoadingImageManager class lock. deliver saves the
 * image path and the URL together, and only when a path came back.
 */
package com.telderex.micro.game;

import android.text.TextUtils;

import com.telderex.micro.launch.LoadingImageManager;
import com.telderex.micro.tools.ImageUtil;
import com.telderex.micro.tools.LogUtil;
import com.belsaren.tools.ThreadedLoader;
import com.telderex.micro.tools.SharePrefsUtil;

import java.io.IOException;

public class LoadingImageLoader extends ThreadedLoader<Object> {
    public final LoadingImageManager launchConfig;
    public final String imageUrl;

    public LoadingImageLoader(LoadingImageManager launchConfig, String imageUrl) {
        this.launchConfig = launchConfig;
        this.imageUrl = imageUrl;
    }

    @Override
    public Object compute() {
        final String imageUrl = SharePrefsUtil.readValue(launchConfig.appContext, "loadingImageUrl");
        String lastPath = null;
        // When the URL is unchanged, lastPath stays null and deliver writes nothing.
        if (!this.imageUrl.equalsIgnoreCase(imageUrl)) {
            synchronized (LoadingImageManager.class) {
                try {
                    lastPath = ImageUtil.imageDownload(launchConfig.appContext, this.imageUrl, launchConfig.imagePath);
                    LogUtil.d("ImageLoading", "updateImage imagePath:" + lastPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lastPath;
    }

    @Override
    public void deliver(Object result) {
        String path = (String) result;
        if (!TextUtils.isEmpty(path)) {
            SharePrefsUtil.writeKeyValue(launchConfig.appContext, "loadingImagePath", path);
            // The URL is recorded only after a successful download, so a failed one is tried again
            // next time.
            SharePrefsUtil.writeKeyValue(launchConfig.appContext, "loadingImageUrl", this.imageUrl);
        }
    }
}
