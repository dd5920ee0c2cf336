// Stand-in for Glide's RequestOptions (see com.bumptech.glide.Glide): the options the project sets.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public boolean centerCrop;
    public DiskCacheStrategy diskCacheStrategy;
    public int placeholderId;

    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Null is stored here; Glide rejects a null strategy.
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }
}
