/*
 * An immutable error record holding an error code, a network error type and a message; the create
 * methods are the same as calling the constructors.
 */
package com.yd.saas.config.exception;

/**
 * An SDK error: a code, an optional network error type, and a message.
 */
public class YdError {
    private final int code;
    private final int errorType;
    private final String msg;

    public YdError(int code, String msg) {
        // The two-argument form sets errorType to 0.
        this(code, 0, msg);
    }

    public YdError(int code, int errorType, String msg) {
        this.code = code;
        this.errorType = errorType;
        this.msg = msg;
    }

    public static YdError create(int code, String msg) {
        return new YdError(code, msg);
    }

    public static YdError create(int code, int errorType, String msg) {
        return new YdError(code, errorType, msg);
    }

    public int getCode() {
        return code;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // For example, code 20407 with the two-argument form prints as YdError{code=20407,
        // errorType=0, msg='S2S: no full-screen video ready'}.
        return "YdError{code=" + code + ", errorType=" + errorType + ", msg='" + msg + "'}";
    }
}
