/*
 * Gson type token for FeatureConfig; the constructor ignores its argument.
 */
package com.telderex.micro.game;

import com.google.gson.reflect.TypeToken;
import com.telderex.micro.entity.FeatureConfig;

public class FeatureConfigToken extends TypeToken<FeatureConfig> {
    
    public FeatureConfigToken(FeatureConfigLoader featureConfigLoader) {
    }
}
