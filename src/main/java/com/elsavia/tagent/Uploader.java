/*
 * Sends the stored batches to the server and clears them once they are accepted. buildPayload
 * wraps the batches with appKey, the environment name and the TagentSettings values, and upload
 * posts the result to fileStore.endpoint, so setFileStore must be called first. A non-2xx code
 * throws IOException and leaves the file as it was, and the listener is told after the connection
 * closes, whether the upload succeeded or failed.
 */
package com.elsavia.tagent;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts the stored batches as one JSON body to the file store's endpoint; on a 2xx answer the
 * batches are dropped from the file and the result is reported.
 */
public class Uploader {

    public interface Callback {
        /** size: the number of batches uploaded. */
        void reportUploadResult(int size);
    }

    public interface Listener {
        /** The uploader is free again after an upload. */
        void onReady();
    }

    public Listener listener;
    public String appKey;
    public Context context;
    public boolean uploading;
    private final Environment env;
    private Callback callback;
    private FileStore fileStore;

    public Uploader(Environment env) {
        this.env = env;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setFileStore(FileStore fileStore) {
        this.fileStore = fileStore;
    }

    /**
     * Settings values that are null drop out of the object, since the org.json put with a null
     * value removes the key.
     */
    public JSONObject buildPayload(List<String> pending) throws Exception {
        return new JSONObject()
                .put("appKey", appKey)
                .put("env", env.name)
                .put("channel", TagentSettings.channel)
                .put("region", TagentSettings.region)
                .put("version", TagentSettings.version)
                .put("extra", TagentSettings.extra)
                .put("deviceId", TagentSettings.deviceId)
                .put("events", new JSONArray(pending));
    }

    public void upload(JSONObject payload) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(fileStore.endpoint).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division picks the status class: 200 and 204 give 2, while 304 gives 3 and
            // 500 gives 5, and both throw.
            if (code / 100 != 2) {
                throw new IOException("upload answered " + code);
            }
            // Clearing only after a 2xx answer keeps the batches for the next try when the post
            // fails.
            fileStore.clear();
            if (callback != null) {
                // Counts the batches posted, not the events inside them.
                callback.reportUploadResult(payload.getJSONArray("events").length());
            }
        } finally {
            connection.disconnect();
            // Runs in finally, so the listener is told even when the post or the clear throws.
            if (listener != null) {
                listener.onReady();
            }
        }
    }
}
