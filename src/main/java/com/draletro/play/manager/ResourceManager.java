/*
 * Singleton whose release empties the decoder-name cache, so the name is not carried into the next
 * session.
 */
package com.draletro.play.manager;

import com.draletro.play.binding.video.VideoRenderCache;

/**
 * Frees the playback resources held between sessions.
 */
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public void release() {
        VideoRenderCache.getInstance().clear();
    }
}
