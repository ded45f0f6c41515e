/*
 * Thin wrappers over org.json's opt methods that add a null check on the object itself.
 */
package com.valvivo.library_camera.core.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Null-safe readers: a null object or a missing key gives the default (null for objects/arrays). */
public class JSONHelper {
    public static String getString(JSONObject jo, String key, String def) {
        // isNull is checked first because optString turns an explicit JSON null into the text
        // "null"; isNull is also true for a missing key.
        return jo == null || jo.isNull(key) ? def : jo.optString(key, def);
    }

    public static int getInt(JSONObject jo, String key, int def) { return jo == null ? def : jo.optInt(key, def); }

    public static boolean getBoolean(JSONObject jo, String key, boolean def) { return jo == null ? def : jo.optBoolean(key, def); }

    public static JSONObject getJsonObject(JSONObject jo, String key) { return jo == null ? null : jo.optJSONObject(key); }

    public static JSONArray getJsonArray(JSONObject jo, String key) { return jo == null ? null : jo.optJSONArray(key); }
}
