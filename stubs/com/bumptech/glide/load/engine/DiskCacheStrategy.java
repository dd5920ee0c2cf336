// Stand-in for Glide's DiskCacheStrategy (see com.bumptech.glide.Glide); the stand-in keeps no cache.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    /**
     * Only ALL exists here; Glide also defines NONE, DATA, RESOURCE and AUTOMATIC.
     */
    ALL
}
