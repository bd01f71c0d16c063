package com.dalberen.renlian.exception;

/**
 * A failed face service call: the service's error code and message, or a local failure with its
 * cause.
 */
public class FaceError extends Exception {
    public static final int NETWORK_REQUEST_ERROR = 10000;
    public static final int JSON_PARSE_ERROR = 11000;

    private final int errorCode;

    public FaceError(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }

    public FaceError(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    @Override
    public String toString() {
        return "FaceError{errorCode=" + errorCode + ", errorMessage=" + getMessage() + "}";
    }
}
