/*
 * Serializes an Intent to a JSON string so activity results can reach the page.
 */
package com.meizu.hybrid.util;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;

/**
 * Writes an activity result Intent as a JSON string for the page: action, data and the extras.
 */
public class IntentUtils {

    /**
     * Returns null for a null Intent; a null action or data string becomes JSON null, and "extras"
     * is omitted when the Intent has none.
     */
    public static String toJson(Intent intent) {
        if (intent == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("action", intent.getAction());
        json.addProperty("data", intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            JsonObject extrasJson = new JsonObject();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Numbers and booleans keep their JSON types, null values are skipped and all else
                // is stringified: extras {n=3, ok=true, s="a"} give {"n":3,"ok":true,"s":"a"}.
                if (value instanceof Number) {
                    extrasJson.addProperty(key, (Number) value);
                } else if (value instanceof Boolean) {
                    extrasJson.addProperty(key, (Boolean) value);
                } else if (value != null) {
                    extrasJson.addProperty(key, value.toString());
                }
            }
            json.add("extras", extrasJson);
        }
        return json.toString();
    }
}
