package com.google.android.gms.common.api;

/** Stand-in for Google Play services' API failure: an exception with a status code. */
public class ApiException extends Exception {
    private final int statusCode;

    /**
     * The library's constructor takes a Status instead of a code and message.
     */
    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
