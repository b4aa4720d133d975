/*
 * Fetches a fixed JSON document over HTTP GET as soon as the object is built and hands the body,
 * as text, to the given ICallback. The request runs asynchronously through AndroidNetworking, so
 * the constructor returns before any callback fires.
 */
package com.CymeFen.PostMaker.utils;

import com.CymeFen.PostMaker.BaseActivity;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class ApiCall {
    private BaseActivity activity;
    private Constant constant;
    private ICallback iCallback;
    private JSONObject payload;

    public ApiCall(BaseActivity activity, ICallback iCallback, JSONObject payload) {
        this.activity = activity;
        this.iCallback = iCallback;
        this.payload = payload;
        try {
            String url = "https://app-data.example/appData.json";
            AndroidNetworking.get(url).addHeaders("Content-Type", "application/json").setPriority(Priority.MEDIUM).build().getAsString(new StringRequestListener() {
                public void onResponse(String response) {
                    // A null or empty successful body invokes no callback at all, whereas a failed
                    // request calls it with an empty string.
                    if (response != null && response.length() > 0 && ApiCall.this.iCallback != null) {
                        ApiCall.this.iCallback.run(response);
                    }
                }

                public void onError(ANError error) {
                    if (ApiCall.this.iCallback != null) {
                        ApiCall.this.iCallback.run("");
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or queuing the request land here; network
            // failures arrive through onError instead.
            e.printStackTrace();
        }
    }
}
