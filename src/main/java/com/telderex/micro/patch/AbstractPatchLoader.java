/*
 * Base loader that keeps totalSize for subclasses to fill and reports every loader as available.
 */
package com.telderex.micro.patch;

import android.content.Context;

public abstract class AbstractPatchLoader implements PatchLoader {
    public long totalSize = 0L;

    @Override
    public long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }
}
