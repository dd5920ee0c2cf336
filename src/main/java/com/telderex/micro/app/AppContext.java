/*
 * Holds the process-wide static state: the Application, the last exit code, and one
 * DownloadSnapshot that every caller of getSnapshot shares.
 */
package com.telderex.micro.app;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide state of the micro app: its Application (set by MicroManager.init), a context, and
 * the one snapshot of the current download and game session.
 */
public class AppContext {

    public static Application application;
    /**
     * Never set: readers should use application, which MicroManager.init sets.
     */
    public static Context context;

    /**
     * Created when the class loads and never replaced, so all readers see and change the same
     * object.
     */
    private static final DownloadSnapshot sSnapshot = new DownloadSnapshot();

    public static int exitCode;

    /**
     * Ends the app's process; code 100 tells the host to start the game again.
     */
    public static void exitWithCode(int code) {
        // The code is stored before the process is killed, since nothing runs after the kill.
        exitCode = code;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static DownloadSnapshot getSnapshot() {
        return sSnapshot;
    }
}
