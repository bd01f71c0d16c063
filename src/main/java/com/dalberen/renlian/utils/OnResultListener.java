package com.dalberen.renlian.utils;

import com.dalberen.renlian.exception.FaceError;

/**
 * Receives the result of a face service call, on the thread that made the call.
 */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceError error);
}
