/*
 * Implements YiKeDownloader by wrapping one DownloadTask from DownloadManager and relaying its
 * callbacks to the caller's Event. init must come first. It creates the task, stored in the games
 * directory under an encoded form of the URL, and a Handler that reports the task's real speed
 * every second while reportingSpeed is set. start begins the task and that loop; pause, release,
 * failure and success stop the loop. A repeated init is rejected until release clears the flag.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telderex.base.YiKeApp;
import com.telderex.micro.config.GameConfig;
import com.telderex.micro.file.FileUtil;
import com.telderex.micro.log.Logger2;
import com.telderex.sdk.YiKeDownloader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class YiKeDownloaderImpl implements YiKeDownloader {

    public Context context;
    public String url;
    public Event event;
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public DownloadTask task;

    /**
     * The same directory and encoded name that init gives createTask, so getFilePath and onSuccess
     * point at the saved file.
     */
    public final String buildFilePath() {
        return GameConfig.getGamesDir(context) + "/" + FileUtil.encodeFileName(url);
    }

    @Override
    public String getFilePath() {
        return buildFilePath();
    }

    @Override
    public int getRealSpeedKbps() {
        // task is null until init runs, so this and the other task calls need init first.
        return task.getRealSpeedKbps();
    }

    @Override
    public void init(Context context, String url, Event event, Bundle bundle) {
        // compareAndSet lets only the first of repeated or concurrent calls continue.
        if (!initialized.compareAndSet(false, true)) {
            Logger2.logError("YiKeDownloaderImpl", "init method is called repeat, please release first");
            return;
        }
        YiKeApp.setContext(context);
        this.context = context;
        this.url = url;
        this.event = event;

        DownloadManager downloadManager = DownloadManager.getInstance();
        String storageDir = GameConfig.getGamesDir(this.context);
        String filename = FileUtil.encodeFileName(this.url);
        // The tag is "tt" followed by the local time in yyyyMMdd_HHmmss form.
        String tag = "tt" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        task = downloadManager.createTask(url, storageDir, filename, tag, null);
        task.setListener(taskListener);

        // Without an explicit Looper, this Handler binds to the calling thread's Looper, so init
        // must run on a thread that has one.
        progressHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (MSG_PROGRESS == msg.what) {
                    // Checking the flag means a message already queued when reporting stops does
                    // nothing, which ends the self-rescheduling loop.
                    if (reportingSpeed) {
                        Event currentEvent = YiKeDownloaderImpl.this.event;
                        if (currentEvent != null) {
                            currentEvent.onRealSpeed(task.getRealSpeedKbps());
                        }
                        progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, REPORT_INTERVAL);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean isFinished() {
        return task.isCompleted();
    }

    @Override
    public void pause() {
        task.pause();
        stopSpeedReport();
    }

    @Override
    public void release() {
        // Clearing the flag allows init to run again. Removing the listener keeps later task
        // callbacks from reaching event.
        initialized.set(false);
        task.removeListener(taskListener);
        stopSpeedReport();
    }

    @Override
    public void start() {
        task.start();
        reportingSpeed = true;
        // Removing any pending message before posting keeps a single loop running when start is
        // called twice.
        progressHandler.removeMessages(MSG_PROGRESS);
        progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, REPORT_INTERVAL);
    }

    public DownloadTask.DownloadListener taskListener = new DownloadTask.DownloadListener() {
        @Override
        public void onFailed(int errcode, String errmsg) {
            if (event != null) {
                event.onFailed(errcode, errmsg);
            }
            stopSpeedReport();
        }

        @Override
        public void onPaused() {
            if (event != null) {
                event.onPaused();
            }
        }

        @Override
        public void onProgress(int progress, long realSpeedKbps) {
            if (event != null) {
                event.onProgress(progress);
            }
        }

        @Override
        public void onStart() {
            if (event != null) {
                event.onStart();
            }
        }

        @Override
        public void onSuccess() {
            if (event != null) {
                event.onSuccess(buildFilePath());
            }
            stopSpeedReport();
        }
    };

    /**
     * The message id and its delay in milliseconds for the speed loop.
     */
    private static final int MSG_PROGRESS = 0x1;
    private static final int REPORT_INTERVAL = 1000;
    public Handler progressHandler;
    public boolean reportingSpeed = false;

    public final void stopSpeedReport() {
        reportingSpeed = false;
        progressHandler.removeMessages(MSG_PROGRESS);
    }
}
