package com.branefen.baselibs.network.model;

import android.content.Context;

import java.util.Map;

/**
 * One SDK request: its address, form parameters and whether a waiting dialog is shown.
 */
public class RequestModel {
    public final String url;
    public final Context context;
    public final Map<?, ?> params;
    public final boolean showProgress;

    public RequestModel(String url, Context context, Map<?, ?> params, boolean showProgress) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.showProgress = showProgress;
    }
}
