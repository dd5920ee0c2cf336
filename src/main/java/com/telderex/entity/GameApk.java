/*
 * Describes a game package: its download URL, md5 string, names, launch activity, and lists of
 * main and patch resources. The class and both nested resource types implement Serializable with
 * fixed serialVersionUID values. Instances can therefore be written with Java serialization, as
 * long as the stored lists are serializable too. Gson SerializedName annotations on the nested
 * types map snake_case JSON keys onto the m-prefixed fields, while GameApk's own fields carry no
 * annotation.
 */
package com.telderex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameApk implements Serializable {

    /**
     * Fixed so that serialized data still matches after compatible edits to the class; changing it
     * makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = 1336L;

    /**
     * The only constructor takes no arguments, so an instance starts empty and is filled through
     * the setters.
     */
    public GameApk() {
    }

    private String apkUrl;
    private String md5;
    private String gameName;
    private String packageName;
    private String launchActivity;
    private List<PatchRes> patchResList;
    private List<MainRes> mainResList;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLaunchActivity() {
        return launchActivity;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this object; it is null
     * until set.
     */
    public List<PatchRes> getPatchResList() {
        return patchResList;
    }

    public List<MainRes> getMainResList() {
        return mainResList;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLaunchActivity(String launchActivity) {
        this.launchActivity = launchActivity;
    }

    public void setPatchResList(List<PatchRes> patchResList) {
        this.patchResList = patchResList;
    }

    public void setMainResList(List<MainRes> mainResList) {
        this.mainResList = mainResList;
    }

    /**
     * Prints mainResList before patchResList, each through its elements' toString.
     */
    @Override
    public String toString() {
        return "GameApk{" +
                "apkUrl='" + apkUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", gameName='" + gameName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", launchActivity='" + launchActivity + '\'' +
                ", mainResList=" + mainResList +
                ", patchResList=" + patchResList +
                '}';
    }

    /**
     * One main resource holding an md5 string, a size, a URL and a version code. There is no
     * no-argument constructor, so code that creates one with new must pass all four values.
     */
    public static class MainRes implements Serializable {

        private static final long serialVersionUID = 1337L;
        /**
         * The JSON key res_md5 maps to this field, and the other three fields follow the same res_
         * prefix.
         */
        @SerializedName("res_md5")
        private String mResMd5;
        @SerializedName("res_size")
        private long mResSize;
        @SerializedName("res_url")
        private String mResUrl;
        @SerializedName("res_version_code")
        private int mResVersionCode;

        /**
         * Stores the four values as given, with no checks; the setters can later replace any of
         * them.
         */
        public MainRes(String resMd5, long resSize, String resUrl, int resVersionCode) {
            mResMd5 = resMd5;
            mResSize = resSize;
            mResUrl = resUrl;
            mResVersionCode = resVersionCode;
        }

        public String getResMd5() {
            return mResMd5;
        }

        public long getResSize() {
            return mResSize;
        }

        public String getResUrl() {
            return mResUrl;
        }

        public int getResVersionCode() {
            return mResVersionCode;
        }

        public void setResMd5(String resMd5) {
            mResMd5 = resMd5;
        }

        public void setResSize(long resSize) {
            mResSize = resSize;
        }

        public void setResUrl(String resUrl) {
            mResUrl = resUrl;
        }

        public void setResVersionCode(int resVersionCode) {
            mResVersionCode = resVersionCode;
        }

        @Override
        public String toString() {
            return "MainRes{" +
                    "mResMd5='" + mResMd5 + '\'' +
                    ", mResSize=" + mResSize +
                    ", mResUrl='" + mResUrl + '\'' +
                    ", mResVersionCode=" + mResVersionCode +
                    '}';
        }
    }


    /**
     * One patch entry; every field is final and there are no setters, so the values passed to the
     * constructor are kept for the life of the object.
     */
    public static class PatchRes implements Serializable {
        private static final long serialVersionUID = 1338L;
        @SerializedName("describe")
        private final String mDescribe;
        @SerializedName("operation")
        private final int mOperation;
        @SerializedName("url")
        private final String mUrl;
        /**
         * Maps the JSON key enable_multi_thread; the getter uses the is prefix because the field
         * is boolean.
         */
        @SerializedName("enable_multi_thread")
        private final boolean mEnableMultiThread;

        public PatchRes(String describe, int operation, String url, boolean enableMultiThread) {
            mDescribe = describe;
            mOperation = operation;
            mUrl = url;
            mEnableMultiThread = enableMultiThread;
        }

        public String getDescribe() {
            return mDescribe;
        }

        public int getOperation() {
            return mOperation;
        }

        public String getUrl() {
            return mUrl;
        }

        public boolean isEnableMultiThread() {
            return mEnableMultiThread;
        }

        @Override
        public String toString() {
            return "PatchRes{" +
                    "mDescribe='" + mDescribe + '\'' +
                    ", mOperation=" + mOperation +
                    ", mUrl='" + mUrl + '\'' +
                    ", mEnableMultiThread=" + mEnableMultiThread +
                    '}';
        }
    }
}
