/*
 * Fluent builder. The mode defaults to 0, so without setMode(1) the built client posts JSON.
 */
package com.draletro.play.utils.http;

import com.draletro.play.utils.HttpClient;

/**
 * Builds an HttpClient for a request mode (1 GET, otherwise POST).
 */
public class HttpRequestBuilder {
    private int mode;

    public HttpRequestBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public HttpClient build() {
        return new HttpClient(HttpClient.JSON, mode);
    }
}
