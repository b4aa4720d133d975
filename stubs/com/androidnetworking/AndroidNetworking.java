/*
 * Stand-in for Fast Android Networking (com.androidnetworking): only the GET request chain the app
 * uses, doing a real HTTP GET with HttpURLConnection.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

/**
 * Entry point of the request chain: {@code AndroidNetworking.get(url).addHeaders(..).setPriority(..)
 * .build().getAsString(listener)}.
 * <p>
 * Setting: the system property {@code androidnetworking.base_url} (e.g. {@code http://127.0.0.1:8000})
 * points requests at another server. When it is set, its scheme, host and port replace those of every
 * requested URL; the path and query are kept. So {@code https://app-data.example/appData.json} becomes
 * {@code http://127.0.0.1:8000/appData.json}.
 */
public class AndroidNetworking {

    /** Property naming the base URL that replaces the scheme, host and port of each request. */
    public static final String BASE_URL_PROPERTY = "androidnetworking.base_url";

    /**
     * Nothing to set up: all requests share one background thread, started by the first request.
     */
    public static void initialize(Context context) {
    }

    /** Starts a GET request for the given URL. */
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
