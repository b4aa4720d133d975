/*
 * Stand-in for Fast Android Networking (com.androidnetworking): a GET request and its builder.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A GET request. It runs on one background thread shared by all requests and answers its listener on
 * the main thread.
 */
public class ANRequest {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "androidnetworking");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final Map<String, String> headers;

    ANRequest(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * Sends the request in the background. A 2xx body (read as UTF-8) goes to onResponse; a non-2xx
     * status or an I/O error goes to onError as an ANError.
     */
    public void getAsString(final StringRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String body = null;
            ANError error = null;
            try {
                body = fetch();
            } catch (ANError e) {
                error = e;
            } catch (IOException e) {
                error = new ANError(e);
            }
            final String response = body;
            final ANError failure = error;
            mainHandler.post(() -> {
                if (failure == null) {
                    listener.onResponse(response);
                } else {
                    listener.onError(failure);
                }
            });
        });
    }

    private String fetch() throws IOException, ANError {
        HttpURLConnection connection = (HttpURLConnection) targetUrl().openConnection();
        try {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new ANError("HTTP " + status + " for " + connection.getURL());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The requested URL, with scheme, host and port taken from the base URL property when it is set. */
    private URL targetUrl() throws IOException {
        URL requested = new URL(url);
        String baseUrl = System.getProperty(AndroidNetworking.BASE_URL_PROPERTY);
        if (baseUrl == null || baseUrl.isEmpty()) {
            return requested;
        }
        URL base = new URL(baseUrl);
        return new URL(base.getProtocol(), base.getHost(), base.getPort(), requested.getFile());
    }

    /** Collects the headers and priority of a GET request. */
    public static class GetRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /** Accepted for the chain; requests still run in the order they are made. */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, headers);
        }
    }
}
