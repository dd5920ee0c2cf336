/*
 * Builds a tracking event as a JSON object and posts it to the event service's handler, which
 * processes it on its own thread. The static tracker field must be assigned before the first call,
 * because reportEvent reads tracker.reporter without checking it.
 */
package com.telderex.micro.event;

import android.os.Bundle;
import android.os.Message;

import com.telderex.micro.analytics.JsonUtil;
import com.telderex.micro.report2.EventService;
import com.telderex.micro.report2.ServiceHub;

import org.json.JSONObject;

public class EventReporter {
    public static ServiceHub tracker;

    public static void reportEvent(final String eventName, final Bundle params) {
        EventService eventService = tracker.reporter;
        JSONObject event = new JSONObject();
        JsonUtil.putSafely(event, "event", eventName);
        JsonUtil.putSafely(event, "timestamp", System.currentTimeMillis());
        // A null or empty bundle leaves out the event_params key entirely. Otherwise the
        // parameters are nested as a JSON string, not as an object, so whoever reads the event
        // must parse that value again.
        if (params != null && params.size() > 0) {
            JSONObject eventParams = new JSONObject();
            for (String key : params.keySet()) {
                JsonUtil.putSafely(eventParams, key, params.get(key));
            }
            JsonUtil.putSafely(event, "event_params", eventParams.toString());
        }
        JsonUtil.putSafely(event, "desc", null);
        // hand the event over to the tracking thread
        Message message = eventService.handler.obtainMessage();
        // what = 1 is the tag the handler receives for this message, and obj carries the finished
        // JSONObject to it.
        message.what = 1;
        message.obj = event;
        eventService.handler.sendMessage(message);
    }
}
