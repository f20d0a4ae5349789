package com.beltalia.momo.common.http.Exception;

/**
 * An error of a call: the server's status (other than 1) or one of CustomException's codes, with its text.
 */
public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
