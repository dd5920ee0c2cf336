/*
 * Sends quality reports as JSON POST requests, either on the caller's thread or on one background
 * thread. A failed request is retried a bounded number of times, and only the final failure is
 * logged.
 */
package com.draletro.core.datareport.qualityReport;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.telderex.micro.report2.HttpClientHolder;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs quality reports (JSON) to their report address, trying up to maxFail times.
 */
public class ReportSender {
    private static final String TAG = "ReportSender";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ReportSender instance;
    /**
     * One worker thread, so asynchronous reports go out one at a time, in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ReportSender getInstance() {
        if (instance == null) {
            instance = new ReportSender();
        }
        return instance;
    }

    /** Sends on the caller's thread when sync, else on the sender's thread. */
    public void send(final String target, final JSONObject report, boolean sync, final int maxFail) {
        // A report with no target or no body is dropped without any request.
        if (TextUtils.isEmpty(target) || report == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // A maxFail below 1 still gives one attempt; a maxFail of 3 allows up to three
                // POSTs.
                post(target, report.toString(), Math.max(1, maxFail));
            }
        };
        if (sync) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

    private void post(String target, String body, int tries) {
        // The shared client is created on first use if nothing has created it earlier.
        if (HttpClientHolder.client == null) {
            HttpClientHolder.createClient();
        }
        for (int i = 0; i < tries; i++) {
            Request request = new Request.Builder().url(target).post(RequestBody.create(JSON, body)).build();
            // try-with-resources closes every response, including failed ones, before the next
            // attempt.
            try (Response response = HttpClientHolder.client.newCall(request).execute()) {
                // Any 2xx status ends the loop. Other statuses and exceptions use up an attempt,
                // and after the last attempt the report is discarded.
                if (response.isSuccessful()) {
                    return;
                }
                VIULogger.water(6, TAG, "report failed, http " + response.code());
            } catch (IOException | RuntimeException e) {
                VIULogger.water(6, TAG, "report failed: " + e.getMessage());
            }
        }
    }
}
