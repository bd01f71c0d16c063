package com.calneza.common.func;

import com.calneza.common.exception.BaseException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a reply's JSON into result records.
 */
public interface ParseBaseResult<T> {
    T parseResult(JSONObject json) throws BaseException;

    java.util.List<T> parseResult(JSONArray json) throws BaseException;
}
