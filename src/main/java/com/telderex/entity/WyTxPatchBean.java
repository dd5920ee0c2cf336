/*
 * Extends PatchBean with a big flag and the names of the small patches a big file holds;
 * SmallPatch records each piece to split out.
 */
package com.telderex.entity;

import java.util.List;

/**
 * A patch file of patch job 1002; a big file holds several small patches that are split out after
 * the download.
 */
public class WyTxPatchBean extends PatchBean {
    private final boolean big;
    /**
     * Stores the list passed in, so later changes to the caller's list show up here.
     */
    private final List<String> smallPatchNameList;

    public WyTxPatchBean(String url, String fileMd5, long fileSize, String savePath, boolean big, List<String> smallPatchNameList) {
        super(url, fileMd5, fileSize, savePath);
        this.big = big;
        this.smallPatchNameList = smallPatchNameList;
    }

    public boolean isBig() {
        return big;
    }

    public List<String> getSmallPatchNameList() {
        return smallPatchNameList;
    }

    /**
     * Where a small patch lies inside its big file, and where it is saved.
     */
    public static class SmallPatch {
        public String bigSection;
        public String bigPatchName;
        public String smallPatchName;
        public String smallPatchMd5;
        /**
         * An int, unlike PatchBean's long fileSize, so a small patch is limited to
         * Integer.MAX_VALUE bytes.
         */
        public int smallPatchSize;
        public String smallPatchSavePath;
    }
}
