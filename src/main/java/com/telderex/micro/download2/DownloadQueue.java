/*
 * Constructed from a DownloadState; declares no fields and no other methods.
 */
package com.telderex.micro.download2;

import com.telderex.download.DownloadState;

import java.util.ArrayList;

public class DownloadQueue {

    public DownloadQueue(DownloadState state) {
        new ArrayList<>();
    }
}
