/*
 * Reads the integer "ret" field from an upload response. It returns 0 when that field is missing
 * and -1 when the text is not valid JSON.
 */
package com.dalberen.renlian.parser;

import com.dalberen.renlian.exception.FaceError;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadParser implements Parser<Integer> {

    @Override
    public Integer parse(String json) throws FaceError {
        int ret = -1;
        try {
            JSONObject object = new JSONObject(json);
            // optInt gives 0 when "ret" is absent or not a number, so that case cannot be told
            // apart from a real 0.
            ret = object.optInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
