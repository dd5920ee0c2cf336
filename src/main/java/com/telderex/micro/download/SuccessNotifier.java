/*
 * Runnable posted to the main thread by DownloadTask2.prepareAndStart; it calls onSuccess on each
 * current listener.
 */
package com.telderex.micro.download;

public class SuccessNotifier implements Runnable {
    public final DownloadTask2 task;
    public SuccessNotifier(DownloadTask2 task){
        this.task = task;
    }

    @Override
    public void run() {
        for (DownloadTask.DownloadListener l : task.listeners){
            l.onSuccess();
        }
    }
}
