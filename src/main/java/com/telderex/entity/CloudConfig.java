/*
 * Groups five configuration sections: stream parameters, game package, running limit, weak network
 * condition and download info. Each section is a separate object with its own getter and setter.
 * The class only stores and prints them; nothing here checks or combines values, and a section
 * left unset stays null.
 */
package com.telderex.entity;

public class CloudConfig {

    /**
     * Each field is spelled like its type; several getters write the type with its full package
     * path.
     */
    private StreamParams StreamParams;
    private GameApk GameApk;
    private RunningLimit RunningLimit;
    private WeakNetCondition WeakNetCondition;
    private DownloadInfo DownloadInfo;

    public StreamParams getStreamParams() {
        return StreamParams;
    }

    public com.telderex.entity.GameApk getGameApk() {
        return GameApk;
    }

    public com.telderex.entity.RunningLimit getRunningLimit() {
        return RunningLimit;
    }

    public com.telderex.entity.WeakNetCondition getWeakNetCondition() {
        return WeakNetCondition;
    }

    public DownloadInfo getDownloadInfo() {
        return DownloadInfo;
    }

    public void setStreamParams(StreamParams streamParams) {
        StreamParams = streamParams;
    }

    public void setGameApk(GameApk gameApk) {
        GameApk = gameApk;
    }

    public void setRunningLimit(RunningLimit runningLimit) {
        RunningLimit = runningLimit;
    }

    public void setWeakNetCondition(WeakNetCondition weakNetCondition) {
        WeakNetCondition = weakNetCondition;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        DownloadInfo = downloadInfo;
    }

    /**
     * Prints every section through its own toString, or null for an unset one.
     */
    @Override
    public String toString() {
        return "CloudConfig{" +
                "StreamParams=" + StreamParams +
                ", GameApk=" + GameApk +
                ", RunningLimit=" + RunningLimit +
                ", WeakNetCondition=" + WeakNetCondition +
                ", DownloadInfo=" + DownloadInfo +
                '}';
    }
}
