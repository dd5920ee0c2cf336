/*
 * Turns the body of a config response into plain objects: game package info with its main and
 * patch resource lists, an optional upgrade version, and the user groups. extractBody first
 * unwraps the response envelope and checks its result code. parse then reads each section with the
 * opt getters, so a missing key gives false, 0 or an empty string instead of throwing. The nested
 * types hold data only; their toString output is what the loaders log.
 */
package com.telderex.micro.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    public boolean mIsShowProgress;
    public boolean mIsShowInstall;
    public boolean mNativeInputEnable;
    /**
     * Null when the body has no game_info object. When it is set, both of its resource lists are
     * non-null, though either may be empty.
     */
    public GameApkInfo mGameApkInfo;
    /**
     * Null unless the body has an upgrade object. AppConfigCallback schedules a version check only
     * when this is set.
     */
    public UpgradeVersion mUpgradeVersion;
    /**
     * Never null after parse. GameDataSource.getUserGroup picks a single entry from it by uuid.
     */
    public List<UserGroup> mUserGroups;

    public AppConfig(boolean showProgress, boolean showInstall, boolean nativeInputEnable,
                      GameApkInfo gameApkInfo, UpgradeVersion upgradeVersion, List<UserGroup> userGroups,
                      int microType) {
        this.mIsShowProgress = showProgress;
        this.mIsShowInstall = showInstall;
        this.mNativeInputEnable = nativeInputEnable;
        this.mGameApkInfo = gameApkInfo;
        this.mUpgradeVersion = upgradeVersion;
        this.mUserGroups = userGroups;
    }

    /**
     * Expects a body that extractBody has already unwrapped, such as the app_config object. If an
     * array entry is not a JSON object, getJSONObject throws; that entry is logged and skipped,
     * and the rest of the array is still read. Example: main_res_list [{"res_size":10}, 5] yields
     * one MainRes with size 10, empty md5 and url, and version code 0.
     */
    public static AppConfig parse(JSONObject body) {
        final boolean isShowProgress = body.optBoolean("show_progress");
        // show_install is the only flag that defaults to true; show_progress and native_input
        // default to false.
        final boolean isShowInstall = body.optBoolean("show_install", true);
        final boolean nativeInputEnable = body.optBoolean("native_input", false);

        GameApkInfo gameApkInfo = null;
        JSONObject gameInfoJson = body.optJSONObject("game_info");
        if (gameInfoJson != null) {
            // 解析mainResList
            String gameName = gameInfoJson.optString("gameName");
            String packageName = gameInfoJson.optString("packageName");
            String orientation = gameInfoJson.optString("orientation");
            String url = gameInfoJson.optString("url");
            String md5 = gameInfoJson.optString("md5");

            JSONArray mainResListArr = gameInfoJson.optJSONArray("main_res_list");
            // The list is created before the array is checked, so a missing main_res_list gives
            // GameApkInfo an empty list rather than null.
            List<MainRes> mainResList = new ArrayList<>();
            if (mainResListArr != null && mainResListArr.length() > 0) {
                int length = mainResListArr.length();
                for (int index = 0; index < length; index++) {
                    try {
                        MainRes mainRes = null;
                        JSONObject value = mainResListArr.getJSONObject(index);
                        if (value != null) {
                            final String resMd5 = value.optString("res_md5");
                            final long resSize = value.optLong("res_size");
                            final String resUrl = value.optString("res_url");
                            final int resVersionCode = value.optInt("res_version_code");
                            mainRes = new MainRes(resMd5, resSize, resUrl, resVersionCode);
                        }

                        if (mainRes != null) {
                            mainResList.add(mainRes);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 解析patchResJson
            JSONArray patchResJsonArr = gameInfoJson.optJSONArray("patch_res_list");
            // The same rule applies to patch_res_list: a missing or empty array leaves an empty
            // list.
            List<PatchRes> patchResList = new ArrayList<>();
            if (patchResJsonArr != null && patchResJsonArr.length() > 0) {
                int length = patchResJsonArr.length();
                for (int index = 0; index < length; index++) {
                    try {
                        PatchRes patchRes = null;
                        JSONObject value = patchResJsonArr.getJSONObject(index);
                        if (value != null) {
                            String describe = value.optString("describe");
                            // operation stays a raw int, and a missing key reads as 0.
                            int operation = value.optInt("operation");
                            String patchUrl = value.optString("url");
                            boolean enableMultiThread = value.optBoolean("enable_multi_thread");
                            patchRes = new PatchRes(describe, operation, patchUrl, enableMultiThread);
                        }

                        if (patchRes != null) {
                            patchResList.add(patchRes);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            gameApkInfo = new GameApkInfo(gameName, packageName, orientation, url, md5, mainResList, patchResList);
        }


        UpgradeVersion upgradeVersion = null;
        JSONObject upgradeJson = body.optJSONObject("upgrade");
        if (upgradeJson != null) {
            // Keys in this section use camelCase names such as mPkgVersion, unlike the snake_case
            // keys elsewhere in the body. A missing version reads as 0.
            final int versionCode = upgradeJson.optInt("mPkgVersion");
            final String url = upgradeJson.optString("mPkgDownloadURL");
            final String md5 = upgradeJson.optString("mPkgMd5");
            final boolean isForceUp = upgradeJson.optBoolean("isForceUp");
            upgradeVersion = new UpgradeVersion(versionCode, url, md5, isForceUp);
        }

        // 解析userGroup
        JSONArray userGroupsJson = body.optJSONArray("userGroup");
        List<UserGroup> userGroups = new ArrayList<>();
        if (userGroupsJson != null && userGroupsJson.length() > 0) {
            int length = userGroupsJson.length();
            for (int index = 0; index < length; index++) {
                try {
                    UserGroup userGroup = null;
                    JSONObject value = userGroupsJson.getJSONObject(index);
                    if (value != null) {
                        // Example: {"groupID":3} gives groupId 3 with an empty uuidRule and empty
                        // URLs, and the empty rule makes this the fallback group in getUserGroup.
                        // Key names are case-sensitive, so "groupId" would read as 0.
                        final int groupId = value.optInt("groupID");
                        String uuidRule = value.optString("uuidRule", "");
                        String featureUrl = value.optString("featureURL", "");
                        String sdkConfigUrl = value.optString("sdkConfigURL", "");
                        userGroup = new UserGroup(groupId, uuidRule, featureUrl, sdkConfigUrl);
                    }
                    if (userGroup != null) {
                        userGroups.add(userGroup);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        int microType = body.optInt("micro_type");

        AppConfig appConfig = new AppConfig(isShowProgress, isShowInstall, nativeInputEnable,
                gameApkInfo, upgradeVersion, userGroups, microType);
        return appConfig;
    }

    /**
     * Unwraps a response shaped like {"ret":{"code":0},"body":{behind: value}} and returns value
     * cast to clz. It returns null when the text is not valid JSON, when ret is missing, when the
     * code is absent (read as -1) or nonzero, when body is missing, or when the key is absent. A
     * value of a type other than clz makes cast throw ClassCastException, which this method does
     * not catch.
     */
    public static <T> T extractBody(String json, String behind, Class<T> clz) {
        try {
            JSONObject rawConfig = new JSONObject(json);
            JSONObject ret = rawConfig.optJSONObject("ret");
            if (ret != null && ret.optInt("code", -1) == 0) {
                JSONObject body = rawConfig.optJSONObject("body");
                if (body != null) {
                    Object target = body.opt(behind);
                    return clz.cast(target);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "AppConfig{" +
                "mIsShowProgress=" + mIsShowProgress +
                ", mIsShowInstall=" + mIsShowInstall +
                ", mNativeInputEnable=" + mNativeInputEnable +
                ", mGameApkInfo=" + mGameApkInfo +
                ", mUpgradeVersion=" + mUpgradeVersion +
                ", mUserGroups=" + mUserGroups +
                '}';
    }

    /**
     * Describes the game package. AppConfigCallback copies these fields one by one into the bundle
     * passed to the SDK.
     */
    public static class GameApkInfo {
        public String mGameName;
        public String mPackageName;
        public String mOrientation;
        public String mUrl;
        public String md5;
        public List<MainRes> mMainResList;
        public List<PatchRes> mPatchResList;

        public GameApkInfo(String gameName, String packageName, String orientation, String url, String md5,
                           List<MainRes> mainResList, List<PatchRes> patchResList) {
            this.mGameName = gameName;
            this.mPackageName = packageName;
            this.mOrientation = orientation;
            this.mUrl = url;
            this.md5 = md5;
            this.mMainResList = mainResList;
            this.mPatchResList = patchResList;
        }

        @Override
        public String toString() {
            return "GameApkInfo{" +
                    "mGameName='" + mGameName + '\'' +
                    ", mPackageName='" + mPackageName + '\'' +
                    ", mOrientation='" + mOrientation + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", mMainResList=" + mMainResList +
                    ", mPatchResList=" + mPatchResList +
                    '}';
        }
    }

    /**
     * One main resource entry. Its SerializedName keys match the keys parse reads by hand, so Gson
     * would map the same JSON onto these fields.
     */
    public static class MainRes {
        @SerializedName("res_md5")
        public String mResMd5;
        @SerializedName("res_size")
        public long mResSize;
        @SerializedName("res_url")
        public String mResUrl;
        @SerializedName("res_version_code")
        public int mResVersionCode;

        public MainRes(String resMd5, long resSize, String resUrl, int resVersionCode) {
            this.mResMd5 = resMd5;
            this.mResSize = resSize;
            this.mResUrl = resUrl;
            this.mResVersionCode = resVersionCode;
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
     * One patch entry, with the same key mapping as the one parse applies to each patch_res_list
     * element.
     */
    public static class PatchRes {
        @SerializedName("describe")
        public String mDescribe;
        @SerializedName("operation")
        public int mOperation;
        @SerializedName("url")
        public String mUrl;
        @SerializedName("enable_multi_thread")
        public boolean mEnableMultiThread;

        public PatchRes(String describe, int operation, String url, boolean enableMultiThread) {
            this.mDescribe = describe;
            this.mOperation = operation;
            this.mUrl = url;
            this.mEnableMultiThread = enableMultiThread;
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

    /**
     * The upgrade target read from the upgrade object. isForceUp is false when the key is missing.
     */
    public static class UpgradeVersion {
        public int mVersionCode;
        public String mUrl;
        public String md5;
        public boolean isForceUp;

        public UpgradeVersion(int versionCode, String url, String md5, boolean isForceUp) {
            this.mVersionCode = versionCode;
            this.mUrl = url;
            this.md5 = md5;
            this.isForceUp = isForceUp;
        }

        @Override
        public String toString() {
            return "UpgradeVersion{" +
                    "mVersionCode=" + mVersionCode +
                    ", mUrl='" + mUrl + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", isForceUp=" + isForceUp +
                    '}';
        }
    }

    /**
     * One user group. uuidRule is a regular expression that must match the whole uuid, and an
     * empty rule or "default" marks the fallback group. featureConfigUrl feeds
     * FeatureConfigLoader, and sdkConfigUrl is passed on to the SDK.
     */
    public static class UserGroup {
        public int groupId;
        public String uuidRule;
        public String featureConfigUrl;
        public String sdkConfigUrl;

        public UserGroup(int groupId, String uuidRule, String featureConfigUrl, String sdkConfigUrl) {
            this.groupId = groupId;
            this.uuidRule = uuidRule;
            this.featureConfigUrl = featureConfigUrl;
            this.sdkConfigUrl = sdkConfigUrl;
        }

        @Override
        public String toString() {
            return "UserGroup{" +
                    "groupID=" + groupId +
                    ", uuidRule='" + uuidRule + '\'' +
                    ", featureConfigUrl='" + featureConfigUrl + '\'' +
                    ", sdkConfigUrl='" + sdkConfigUrl + '\'' +
                    '}';
        }
    }
}
