/*
 * Process-wide registry of download tasks keyed by URL, sharing one SpeedLimiter among the tasks
 * it creates. getInstance uses double-checked locking on the volatile field, so only one instance
 * is built.
 */
package com.telderex.micro.download;

import com.telderex.micro.download2.SpeedLimiter;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager {

    public volatile static DownloadManager instance = null;

    public SpeedLimiter speedMonitor = new SpeedLimiter();
    public Map<String, DownloadTask> tasks = new LinkedHashMap<>();

    public static DownloadManager getInstance() {
        DownloadManager manager = instance;
        if (manager == null) {
            synchronized (DownloadManager.class) {
                manager = instance;
                if (manager == null) {
                    instance = manager = new DownloadManager();
                }
            }
        }
        return manager;
    }

    /**
     * If a task is already registered for url it is returned and the other arguments are ignored.
     * Otherwise a DownloadTask2 is created and wired to the shared limiter.
     */
    public DownloadTask createTask(String url, String savePath, String filename, String key, String md5) {
        DownloadTask task = tasks.get(url);
        if (task == null) {
            DownloadTask2 newTask = new DownloadTask2(key, url, savePath, filename, md5);
            newTask.speedLimiter = speedMonitor;
            tasks.put(url, newTask);
        }
        return tasks.get(url);
    }

    /**
     * Stores the new speed value and zeroes the limiter's byte count and window start, so
     * measurement restarts from an empty window.
     */
    public void resetSpeedStats(int speedKbps) {
        speedMonitor.speedKbps = speedKbps;
        speedMonitor.bytesInWindow = 0;
        speedMonitor.windowStartMs = 0L;
    }
}
