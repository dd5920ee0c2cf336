/*
 * Mirrors a JSON object with a version string and a list of file entries, each with a name, a long
 * size and an md5.
 */
package com.telderex.entity;

import java.util.List;

/**
 * Remote file list of patch job 1001.
 */
public class WyHarryPatchBean {
    private String version;
    private List<FileListDTO> fileList;

    public String getVersion() {
        return version;
    }

    public List<FileListDTO> getFileList() {
        return fileList;
    }

    /**
     * Static nested, so entries can be created without an outer instance; each field has only a
     * getter.
     */
    public static class FileListDTO {
        private String file;
        private long size;
        private String md5;

        public String getFile() {
            return file;
        }

        public long getSize() {
            return size;
        }

        public String getMd5() {
            return md5;
        }
    }
}
