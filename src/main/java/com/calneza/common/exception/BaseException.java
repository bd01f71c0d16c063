package com.calneza.common.exception;

/**
 * Checked exception of the library: a message of its own, or a wrapped cause.
 */
public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
