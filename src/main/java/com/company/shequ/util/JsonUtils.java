package com.company.shequ.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

/** JSON with Gson. parseList, jsonToList, toList and fromJsonList are one function under four names. */
public final class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) throws IOException {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static <T> List<T> toList(String json, Class<T> cls) {
        return parseList(json, cls);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        return parseList(json, cls);
    }
}
