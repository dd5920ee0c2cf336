/*
 * Collects analytics events on a dedicated HandlerThread, saves counted events to an encrypted
 * file and uploads pending file contents. The constructor wires EventCache, FileStore and Uploader
 * together and registers itself as their callback and listener; init must then run once, since
 * trackEvent and performAction ignore calls until it has. trackEvent posts a TrackEventTask,
 * performAction(1) turns the cache snapshot into text records, encrypts and writes them, and
 * performAction(2) reads pending records and hands them to the uploader. Both actions lock on the
 * class, and reportUploadResult queues a monitor event of its own through trackEvent.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorLog;
import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tool.TagLog;
import com.telderex.micro.tools.SharePrefsUtil;

import java.util.HashMap;
import java.util.List;

public class TagentManager implements TagentApi, FileStore.Callback, Uploader.Callback, Uploader.Listener {

    private Context context;
    private HandlerThread workerThread;
    /**
     * Bound to workerThread's looper, so every task posted here runs in order on that single
     * thread.
     */
    Handler handler;
    EventCache eventCache;
    private FileStore fileStore;
    private Uploader uploader;

    private boolean initialized = false;
    /**
     * Loaded from shared preferences in the constructor and stored as false by the first upload
     * that gets past the busy check, so the extra check in action 2 runs at most once while that
     * stored value stays false.
     */
    private volatile boolean pendingCheck = true;
    int uploadBatchSize;
    long uploadIntervalMs;

    public TagentManager(Context context, Environment env) {
        this.context = context;
        // The thread has to be running before getLooper is called, otherwise getLooper returns
        // null and the Handler cannot be built.
        workerThread = new HandlerThread("TagentManager", Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        eventCache = new EventCache();
        fileStore = new FileStore(context, env);
        uploader = new Uploader(env);
        uploader.setCallback( this);
        uploader.setFileStore( fileStore);
        fileStore.callback = this;
        uploader.listener = this;
        // Defaults to true when the key has never been written, as on a first run.
        pendingCheck = SharePrefsUtil.getSharedPreferences(context).getBoolean("cf79c465b621", true);
    }


    @Override
    public final void init(Context context, final InitConfig config) {
        // Runs once: a second call is ignored, so later config changes need a new instance.
        if (handler == null || initialized) {
            return;
        }

        if (Debug.enabled) {
            Log.d("TagentManager", config.toString());
        }
        fileStore.endpoint = config.endpoint;
        uploader.appKey = config.appKey;
        uploader.context = context;
        TagentSettings.setContext(context);

        TagentSettings.setChannel(config.channel);
        TagentSettings.setRegion(config.region);
        TagentSettings.setVersion(config.version);
        TagentSettings.setExtra(config.extra);
        TagentSettings.setDeviceId(config.deviceId);

        // Copied from InitConfig so the batch size and interval stay available on this manager.
        uploadBatchSize = config.batchSize;
        uploadIntervalMs = config.intervalMs;

        if (Debug.enabled) {
            MonitorStats.init(context);
        }
        // Set last, after every config value has been handed on.
        initialized = true;
    }


    @Override
    public final void trackEvent(final String eventCode, final HashMap<String, String> attrs) {
        if (handler == null || !initialized) {
            return;
        }

        // The caching happens on the worker thread; the caller returns at once.
        handler.post(new TrackEventTask(this, attrs, eventCode));
    }

    /**
     * Wraps performAction(1) so a flush can be handed around as a Runnable.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            performAction(1);
        }
    };

    /**
     * 1 flushes the cache to file and 2 uploads pending records; any other value is posted and
     * then does nothing.
     */
    public final void performAction(final int action) {
        if (handler == null || !initialized) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case 1: // save to file
                        if (Debug.enabled) Log.d("TagentManager", "action flush");
                        // Locks on the class, so flushes and uploads from every instance exclude
                        // each other.
                        synchronized (TagentManager.class) {
                            FileStore fs = fileStore;
                            HashMap<String, Integer> eventMap = eventCache.snapshot();
                            boolean result = false;
                            if (eventMap.isEmpty()) {
                                TagLog.write("TagentModel", "begin save to file but cache empty, quit");
                            } else {
                                // One timestamp shared by every record written in this flush.
                                String timestamp = DeviceInfo.timestamp();
                                StringBuilder sb = new StringBuilder();
                                // The key is appended with nothing between it and ev_vl=; for key
                                // K with count 3 and timestamp T the record is Kev_vl=3`stm=T`
                                // followed by a newline.
                                for (String key: eventMap.keySet()) {
                                    sb.append(key);
                                    sb.append("ev_vl=");
                                    sb.append(eventMap.get(key));
                                    sb.append("`stm=");
                                    sb.append(timestamp);
                                    sb.append("`\n");
                                }
                                if (Debug.enabled) Log.d("TagentModel", "save to file " + sb.toString());

                                String toUpload = sb.toString();
                                String encrypted = fs.cipher.encrypt(toUpload);
                                TagLog.write("TagentModel", "encrypted upload content: " + encrypted);

                                // An empty cipher result skips the write and leaves result false,
                                // so the cache is kept for a later flush.
                                if (!TextUtils.isEmpty(encrypted)) {
                                    byte[] b = encrypted.getBytes();
                                    result = fs.writeBytes(b);
                                    TagLog.write("TagentModel", "save file result : " + result);
                                    if (result && Debug.enabled) {
                                        MonitorLog.logSaveMap(eventMap);
                                    }
                                }
                            }
                            // The cache is cleared only after a successful write, so a failed save
                            // keeps the counts for another try.
                            if (result) {
                                eventCache.events.clear();
                            } else {
                                eventCache.snapshot().isEmpty();
                                if (Debug.enabled) {
                                    Log.e("TagentManager", "save to file fail!!!");
                                }
                            }
                        }
                        break;
                    case 2: // upload
                        if (Debug.enabled) {
                            Log.d("TagentManager", "action upload");
                        }
                        synchronized (TagentManager.class) {
                            // Refreshes device info from the uploader's context before the payload
                            // is built.
                            DeviceInfo.refresh(uploader.context);

                            // While the uploader is marked busy the whole upload is skipped,
                            // including the one-time check.
                            if (uploader.uploading) {
                                if (Debug.enabled) {
                                    Log.d("TagentManager", "limit by time or uploading now");
                                }
                            } else {
                                uploader.uploading = true;

                                // Only the first upload ever runs this check; the flag is persisted as consumed.
                                boolean checked = false;
                                if (pendingCheck) {
                                    pendingCheck = false;
                                    // Stored before the check itself, so it counts as used even if
                                    // this upload later fails.
                                    SharePrefsUtil.getSharedPreferences(context).edit().putBoolean("cf79c465b621", pendingCheck).apply();

                                    // On API 29 (Android 10) and above an empty device id turns
                                    // the check on; on older versions it stays off even on the
                                    // first upload.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        String imei = DeviceInfo.getDeviceId(context);
                                        checked = true && TextUtils.isEmpty(imei);
                                    }
                                }

                                if (checked) {
                                    TagLog.write("TagentManager", "upload checking...");
                                    try {
                                        // Sleeps on the worker thread, which also holds back every
                                        // task queued behind it; an interrupt only ends the wait
                                        // early.
                                        Thread.sleep(2000L);
                                    } catch (Throwable ignored) {

                                    }
                                }

                                List<String> pending = fileStore.readPending();
                                // Both null and an empty list mean nothing is sent.
                                if (pending == null || pending.isEmpty()) {
                                    if (Debug.enabled) {
                                        Log.d("TagentManager", "upload list from file is empty");
                                    }
                                } else {
                                    if (Debug.enabled) {
                                        MonitorLog.logPending(pending);
                                    }
                                    // Any failure while building or sending the payload is
                                    // swallowed, so the busy flag is still cleared below.
                                    try {
                                        TagentSettings.prepareUpload();
                                        uploader.upload(uploader.buildPayload(pending));
                                    } catch (Throwable ignored) {

                                    }
                                }
                                // Cleared on every path through this branch, so the next action 2
                                // can upload.
                                uploader.uploading = false;

                            }
                        }
                        break;
                    default: break;
                }
            }
        });
    }

    @Override
    public final void reportUploadResult(int size) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("rst", "1");
        attrs.put("size", String.valueOf(size));

        if (Debug.enabled) {
            int eventCount = MonitorStats.eventCount();
            int saveCount = MonitorStats.saveCount();
            int getCount = MonitorStats.getCount();
            int cacheCount = eventCache.size();
            Log.d("TagentManager", "event count " + eventCount + " save count " + saveCount + " get count " + getCount
                    + "cache count " + cacheCount);
            // The four counters are attached and logged only while saves are at least gets; the
            // other three monitor records are written either way.
            if (saveCount >= getCount) {
                attrs.put("ev_cnt", String.valueOf(eventCount));
                attrs.put("sv_cnt", String.valueOf(saveCount));
                attrs.put("get_cnt", String.valueOf(getCount));
                attrs.put("cch_cnt", String.valueOf(cacheCount));
                MonitorStats.record("upl_suc.log", String.valueOf(eventCount) + "," + saveCount + ","
                        + getCount + "," + cacheCount);
            }
            MonitorStats.record("on_event.log", cacheCount);
            MonitorStats.record("save_file.log", 0);
            MonitorStats.record("get_file.log", 0);

        }
        // ev_ct and ev_ac carry the category and action of this monitor event.
        attrs.put("ev_ct", "monitor");
        attrs.put("ev_ac", "upSuc");
        trackEvent("monitor", attrs);
    }

    /**
     * The ready notification is accepted and ignored.
     */
    @Override
    public final void onReady() {
    }

}
