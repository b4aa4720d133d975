/*
 * Stand-in for Fast Android Networking (com.androidnetworking): listener for a text response.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/**
 * Told on the main thread, once per request: the body of a 2xx response, or the error.
 */
public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
