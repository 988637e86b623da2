/*
 * Wraps fastjson parsing so that any RuntimeException becomes null; callers must treat null as a
 * parse failure.
 */
package com.elnono.hhd.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 转实体，解析失败返回 null
 */
public class FastJsonUtils {

    public static <T> T getBean(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> getBeans(String json, Class<T> cls) {
        try {
            List<T> list = JSON.parseArray(json, cls);
            // The result is copied into an ArrayList so callers get a list type they can modify.
            return list == null ? null : new ArrayList<T>(list);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
