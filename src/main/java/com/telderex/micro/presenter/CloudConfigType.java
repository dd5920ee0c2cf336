/*
 * Gson type token that carries the CloudConfig type for deserialization.
 */
package com.telderex.micro.presenter;

import com.google.gson.reflect.TypeToken;
import com.telderex.entity.CloudConfig;

public class CloudConfigType extends TypeToken<CloudConfig> {
}
