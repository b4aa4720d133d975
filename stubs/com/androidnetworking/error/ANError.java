/*
 * Stand-in for Fast Android Networking (com.androidnetworking): a failed request.
 */
package com.androidnetworking.error;

/**
 * A request that got a non-2xx answer (message gives the status) or failed with an I/O error (the cause).
 */
public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
