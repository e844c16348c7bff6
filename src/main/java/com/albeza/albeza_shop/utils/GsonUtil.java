/*
 * Converts objects to and from JSON through one shared Gson instance, which Gson allows across
 * threads.
 */
package com.albeza.albeza_shop.utils;

import com.google.gson.Gson;

/**
 * Gson 的对象/JSON 互转。
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
