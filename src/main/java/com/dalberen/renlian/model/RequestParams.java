/*
 * Contract for a request's payload: a JSON body, plain string fields and file fields.
 */
package com.dalberen.renlian.model;

import java.io.File;
import java.util.Map;

public interface RequestParams {
    String getJsonParams();

    Map<String, String> getStringParams();

    Map<String, File> getFileParams();
}
