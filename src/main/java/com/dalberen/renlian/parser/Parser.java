/*
 * Contract for turning a response's JSON text into a typed result, with FaceError for failure.
 */
package com.dalberen.renlian.parser;

import com.dalberen.renlian.exception.FaceError;

public interface Parser<T> {
    T parse(String json) throws FaceError;
}
