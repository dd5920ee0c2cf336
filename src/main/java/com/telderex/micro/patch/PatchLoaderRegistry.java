/*
 * Creates and caches one loader per id on first request: 1001 gives HarryPatchLoader, 1002 gives
 * PatchLoader2, and any other id returns null.
 */
package com.telderex.micro.patch;

import java.util.concurrent.ConcurrentHashMap;

/**
 * App desc: 补丁加载注册器
 */
public class PatchLoaderRegistry {

    public final ConcurrentHashMap<Integer, PatchLoader> loaders = new ConcurrentHashMap<>();

    public PatchLoader getLoader(int i) {
        if (!this.loaders.containsKey(i)) {
            if (i == 1001) {
                this.loaders.put(i, new HarryPatchLoader());
            } else if (i == 1002) {
                this.loaders.put(i, new PatchLoader2());
            }
        }
        return this.loaders.get(i);
    }
}
