// Stand-in for the GrowingIO analytics SDK (an outside service): keeps what the app hands it in
// memory and sends nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GrowingIO {
    private static GrowingIO instance;

    public Configuration configuration;
    public boolean dataCollect;
    public boolean androidIdEnable;
    public JSONObject visitor;
    public final Map<String, String> peopleVariables = new ConcurrentHashMap<>();
    public final List<String> trackedEvents = new ArrayList<>();

    public static synchronized GrowingIO getInstance() {
        if (instance == null) {
            instance = new GrowingIO();
        }
        return instance;
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        GrowingIO gio = getInstance();
        gio.configuration = configuration;
        gio.dataCollect = configuration.dataCollect;
        gio.androidIdEnable = configuration.androidIdEnable;
        return gio;
    }

    public void enableDataCollect() {
        dataCollect = true;
    }

    public void setAndroidIdEnable(boolean enable) {
        androidIdEnable = enable;
    }

    public void setPeopleVariable(String key, String value) {
        peopleVariables.put(key, value);
    }

    public void setVisitor(JSONObject visitor) {
        this.visitor = visitor;
    }

    public synchronized void track(String eventId, JSONObject variable) {
        if (dataCollect) {
            trackedEvents.add(eventId);
        }
    }
}
