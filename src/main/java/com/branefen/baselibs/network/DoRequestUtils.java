/*
 * Sends one form-encoded POST per call through one shared HTTP client and reports the outcome to a
 * DataCallback. The request runs on the client's background threads, but every success or error
 * callback is posted to the main thread. The one exception is a URL the builder rejects, which is
 * reported at once on the calling thread.
 */
package com.branefen.baselibs.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branefen.baselibs.network.model.RequestModel;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POSTs the request's parameters as a form and hands the JSON answer back on the main thread.
 */
public class DoRequestUtils {
    /**
     * One client serves every request, so connections and threads are reused across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void doRequest(Context context, final DataCallback<JSONObject> callback, RequestModel model) {
        // Created first so the network callbacks, which run off the main thread, can post their
        // results back to it.
        final Handler main = new Handler(Looper.getMainLooper());
        FormBody.Builder form = new FormBody.Builder();
        if (model.params != null) {
            for (Map.Entry<?, ?> e : model.params.entrySet()) {
                // Entries with a null value are left out; keys and values are sent as their
                // String.valueOf text, so a key 1 with value true goes as "1" and "true".
                if (e.getValue() != null) form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        Request request;
        try {
            // The builder throws for a URL it cannot parse; catching that turns it into an error
            // callback instead of an exception for the caller.
            request = new Request.Builder().url(model.url).post(form.build()).build();
        } catch (Exception e) {
            callback.callbackError("bad url: " + model.url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The exception message may be null; String.valueOf turns it into the text "null"
                // rather than passing null on.
                main.post(() -> callback.callbackError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread because reading blocks. A missing
                // body becomes an empty string, which fails to parse and ends in callbackError.
                // The status code is not checked, so any body that parses as a JSON object counts
                // as success.
                final String body = response.body() == null ? "" : response.body().string();
                main.post(() -> {
                    try {
                        callback.callbackSuccess(new JSONObject(body));
                    } catch (Exception e) {
                        callback.callbackError("bad answer: " + body);
                    }
                });
            }
        });
    }
}
