/*
 * Sends asynchronous OkHttp requests through one shared client and reports each outcome to an
 * HttpCallback as text. request picks GET or POST from the mode fixed at construction, while post
 * always posts with the client's content type. Both end in call, which enqueues the request and
 * maps the reply: a 2xx status goes to onSuccess with the body and the elapsed ms, any other
 * status to onFailure with the code and body, and an I/O failure to onFailure with -1.
 */
package com.draletro.play.utils;

import com.telderex.micro.report2.HttpClientHolder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP calls with a text result. Mode 1 is a GET, any other mode a POST of the
 * body.
 */
public class HttpClient {
    public static final String JSON = "application/json; charset=utf-8";

    private final String contentType;
    private final int mode;

    public HttpClient(String contentType, int mode) {
        this.contentType = contentType;
        this.mode = mode;
    }

    public void post(String url, String body, HttpCallback callback) {
        call(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse(contentType), body)).build(), callback);
    }

    public void request(String url, String body, HttpCallback callback) {
        if (mode == 1) {
            call(new Request.Builder().url(url).get().build(), callback);
        } else {
            post(url, body, callback);
        }
    }

    private void call(Request request, final HttpCallback callback) {
        // Creates the shared client on first use; later calls reuse it.
        if (HttpClientHolder.client == null) {
            HttpClientHolder.createClient();
        }
        OkHttpClient client = HttpClientHolder.client;
        // Timed from before enqueueing to after the body is read, so the cost includes queueing
        // and download: a call started at 1000 and done at 1250 reports 250.
        final long start = System.currentTimeMillis();
        // The callbacks run on OkHttp's worker threads, not on the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing body is passed on as the empty string.
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        callback.onSuccess(text, System.currentTimeMillis() - start);
                    } else {
                        callback.onFailure(response.code(), text);
                    }
                } finally {
                    // Closing in finally frees the connection even if a callback throws.
                    response.close();
                }
            }
        });
    }

    public static class Builder {
        private String contentType = JSON;

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public HttpClient build() {
            // The builder always yields mode 0, so request then posts.
            return new HttpClient(contentType, 0);
        }
    }
}
