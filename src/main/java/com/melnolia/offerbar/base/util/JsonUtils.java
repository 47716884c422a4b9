/*
 * Turns any object into its JSON text with fastjson.
 */
package com.melnolia.offerbar.base.util;

import com.alibaba.fastjson.JSON;

public class JsonUtils {
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
