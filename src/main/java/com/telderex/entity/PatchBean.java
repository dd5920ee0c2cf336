/*
 * Immutable description of one patch file: all four fields are set in the constructor and only
 * read afterwards. fileSize is a long, so sizes beyond the int range fit.
 */
package com.telderex.entity;

/**
 * One file of a patch list: where to fetch it, its md5 and size, and where to save it.
 */
public class PatchBean {
    private final String url;
    private final String fileMd5;
    private final long fileSize;
    private final String savePath;

    public PatchBean(String url, String fileMd5, long fileSize, String savePath) {
        this.url = url;
        this.fileMd5 = fileMd5;
        this.fileSize = fileSize;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getSavePath() {
        return savePath;
    }
}
