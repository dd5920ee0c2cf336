// Stand-in for the GrowingIO SDK's start settings (an outside service).
package com.growingio.android.sdk.collection;

public class Configuration {
    public String channel;
    public boolean dataCollect = true;
    public boolean androidIdEnable = true;
    public boolean imeiEnable = true;
    public boolean googleAdIdEnable = true;

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration disableDataCollect() {
        dataCollect = false;
        return this;
    }

    public Configuration setAndroidIdEnable(boolean enable) {
        androidIdEnable = enable;
        return this;
    }

    public Configuration setImeiEnable(boolean enable) {
        imeiEnable = enable;
        return this;
    }

    public Configuration setGoogleAdIdEnable(boolean enable) {
        googleAdIdEnable = enable;
        return this;
    }
}
