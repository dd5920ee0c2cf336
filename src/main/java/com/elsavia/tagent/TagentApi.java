/*
 * Entry contract: init with a context and a config, then report each event with trackEvent.
 */
package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

public interface TagentApi {

    void init(Context context, InitConfig config);

    void trackEvent(String eventCode, HashMap<String, String> attrs);
}
