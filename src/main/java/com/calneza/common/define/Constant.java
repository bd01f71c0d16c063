/*
 * Groups the enums for HTTP method, HTTP error kind, request loading mode and record loading
 * state.
 */
package com.calneza.common.define;

public final class Constant {
    public enum HttpType{
        POST,
        GET
    }

    public enum HttpError{
        ERROR_NONE,
        ERROR_HTTP,
        ERROR_CONNECT_ERROR,
        ERROR_CONNECT_TIME_OUT,
        ERROR_GET_DATA,
        ERROR_PARSE_JSON,
        ERROR_OTHER,
        ERROR_CUSTOMER;

        HttpError(){
        }
    }

    public enum RequestType{
        REQUEST_LOADING,
        REQUEST_LOADING_REFRESH,
        REQUEST_LOADING_MORE
    }
    /**
     * Repeats RequestType's names and adds the error and completed states.
     */
    public enum RecordType{
        REQUEST_LOADING,
        REQUEST_LOADING_ERROR,
        REQUEST_LOADING_REFRESH,
        REQUEST_LOADING_MORE,
        REQUEST_LOADING_COMPLETED
    }
}
