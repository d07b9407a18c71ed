/*
 * Stand-in for the app's fork of Volley's VolleyError: a message and the error info that carries
 * the error code (the HTTP status, 0 when the server gave no answer).
 */
package com.android.volley;

public class VolleyError extends Exception {

    public static class ErrorInfo {
        private final int errorCode;

        ErrorInfo(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private final ErrorInfo errorInfo;

    public VolleyError(String message, int errorCode) {
        super(message);
        errorInfo = new ErrorInfo(errorCode);
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
