package com.calneza.common.result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads typed values by key from a JSONObject. Numbers and booleans may arrive as strings, as
 * toJson writes them quoted; a JSON null reads as null. A missing key throws JSONException.
 */
public class JsonFormatter {
    protected final JSONObject json;

    public JsonFormatter(JSONObject json) {
        this.json = json;
    }

    public int getInt(String key) throws JSONException {
        return json.getInt(key);
    }

    public long getLong(String key) throws JSONException {
        return json.getLong(key);
    }

    public float getFloat(String key) throws JSONException {
        return (float) json.getDouble(key);
    }

    public double getDouble(String key) throws JSONException {
        return json.getDouble(key);
    }

    public boolean getBoolean(String key) throws JSONException {
        return json.getBoolean(key);
    }

    public String getString(String key) throws JSONException {
        return json.isNull(key) && json.has(key) ? null : json.getString(key);
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        return json.isNull(key) && json.has(key) ? null : json.getJSONArray(key);
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        return json.isNull(key) && json.has(key) ? null : json.getJSONObject(key);
    }
}
