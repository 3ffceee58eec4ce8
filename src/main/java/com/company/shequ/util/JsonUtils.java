/*
 * Wraps one shared Gson instance to turn objects into JSON text and JSON text into a single object
 * or a list of a given element class.
 */
package com.company.shequ.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

/** JSON with Gson. parseList, jsonToList, toList and fromJsonList are one function under four names. */
public final class JsonUtils {

    /**
     * Gson instances are thread-safe, so this one serves all callers at once.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) throws IOException {
        return gson.toJson(object);
    }

    /** Null for text that is no JSON of that shape (a scanned plain-text code). */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Only JsonParseException and its subclasses, such as syntax errors, become null;
            // other runtime errors still propagate.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        // getParameterized builds List<cls> at run time; with plain List.class Gson would fill the
        // list with its default maps instead of cls objects.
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
