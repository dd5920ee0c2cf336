/*
 * Serializes any object to a JSON string with fastjson.
 */
package com.game.usdk.xutils.tools.utils;

import com.alibaba.fastjson.JSON;

public class JSONUtil {
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
