/*
 * Immutable holder that DoRequestUtils reads when it builds the request.
 */
package com.branefen.baselibs.network.model;

import android.content.Context;

import java.util.Map;

/**
 * One SDK request: its address and form parameters. No request of the SDK asks for the waiting
 * dialog (showProgress).
 */
public class RequestModel {
    public final String url;
    /**
     * May be null; DoRequestUtils then sends an empty form.
     */
    public final Map<?, ?> params;

    public RequestModel(String url, Context context, Map<?, ?> params, boolean showProgress) {
        this.url = url;
        this.params = params;
    }
}
