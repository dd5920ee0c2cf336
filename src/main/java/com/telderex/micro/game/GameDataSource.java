/*
 * Holds the app and feature configs that the loaders deliver, and answers questions about them
 * with null when a config is missing. getUserGroup selects a user group by matching the current
 * account's uuid against each group's regular expression.
 */
package com.telderex.micro.game;

import android.text.TextUtils;

import com.telderex.micro.account.SubAccount;
import com.telderex.micro.account.SubAccountManager;
import com.telderex.micro.entity.FeatureConfig;
import com.telderex.micro.entity.TipsType;
import com.telderex.micro.tools.LogUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameDataSource implements DataListener {

    public AppConfig appConfig;
    public FeatureConfig featureConfig;

    public String getPackageName() {
        if (appConfig != null) {
            AppConfig.GameApkInfo gameApkInfo = appConfig.mGameApkInfo;
            if (gameApkInfo != null) {
                return gameApkInfo.mPackageName;
            }
        }
        return null;
    }

    public AppConfig.UserGroup getUserGroup() {
        if (appConfig == null) {
            LogUtil.e("GameDataSource", "mAppConfig is null");
            return null;
        }
        AppConfig.UserGroup result = null;
        // The first sub-account's uuid is used, falling back to the manager's appKey when that
        // uuid is empty.
        SubAccount subAccount = SubAccountManager.getInstance().accounts.get(0);
        String uuid = subAccount != null ? subAccount.uuid : null;
        if (TextUtils.isEmpty(uuid)) uuid = SubAccountManager.getInstance().appKey;
        List<AppConfig.UserGroup> userGroups = appConfig.mUserGroups;
        if (userGroups != null) {
            AppConfig.UserGroup defaultUserGroup = null;
            for (AppConfig.UserGroup userGroup : userGroups) {
                // A group with an empty rule or "default" in any case becomes the fallback. If
                // there are several, the last one in the list wins.
                if (TextUtils.isEmpty(userGroup.uuidRule)
                        || "default".equalsIgnoreCase(userGroup.uuidRule)) {
                    defaultUserGroup = userGroup;
                    continue;
                }
                String uuidRule = userGroup.uuidRule;
                // matches() requires the whole uuid to fit the rule, so "a.*" matches "abc" but
                // not "xabc". A malformed rule makes compile throw. The first matching group in
                // list order is chosen.
                Pattern pattern = Pattern.compile(uuidRule);
                Matcher matcher = pattern.matcher(uuid);
                boolean matched = matcher.matches();

                if (matched) {
                    result = userGroup;
                    break;
                }
            }
            // With no match, the fallback is used. An empty group list returns null.
            if (result == null) {
                result = defaultUserGroup;
            }
        }
        return result;
    }

    public TipsType getTipsType() {
        return featureConfig != null ? featureConfig.getTipsType() : null;
    }
}
