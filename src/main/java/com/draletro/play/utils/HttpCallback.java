/*
 * Abstract result sink. getResponse forwards to getResponseHandler, whose default returns null, so
 * a subclass overrides the handler to supply one.
 */
package com.draletro.play.utils;

/**
 * Result of an HttpClient call. onSuccess gets the body and the time the call took in ms.
 */
public abstract class HttpCallback {

    public abstract void onSuccess(String response, long costTime);

    public abstract void onFailure(int code, String message);

    public HttpResponse getResponseHandler() {
        return null;
    }

    public HttpResponse getResponse() {
        return getResponseHandler();
    }
}
