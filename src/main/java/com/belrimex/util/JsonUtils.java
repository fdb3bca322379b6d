package com.belrimex.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson解析
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * The caller casts the result to the type it passed, e.g. a TypeToken of DataResult.
     */
    public static Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
