/*
 * Stand-in for MobTools' Hashon (com.mob.tools.utils, shipped inside ShareSDK, not served): JSON text
 * to nested HashMap / ArrayList values, read with Gson.
 */
package com.mob.tools.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Hashon {

    /** Objects become HashMaps, arrays ArrayLists, strings Strings, numbers and booleans theirs. */
    @SuppressWarnings("unchecked")
    public <T> HashMap<String, T> fromJson(String json) {
        HashMap<String, T> map = new HashMap<>();
        if (json == null || json.trim().isEmpty()) return map;
        JsonElement root = JsonParser.parseString(json);
        if (!root.isJsonObject()) return map;
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
            map.put(e.getKey(), (T) value(e.getValue()));
        }
        return map;
    }

    private static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
                map.put(entry.getKey(), value(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) list.add(value(item));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }
}
