/*
 * Process-wide singleton holding the session's play-platform settings as plain fields: the LS host
 * and port with the access key and app id, the report, log-upload and release-area URLs, and the
 * request-signing switch with its version. The setters fill the values in one at a time and the
 * getters read them back; the LS address is read through getDomainAddress. reset returns every
 * field to null, zero or false, so a new session starts from nothing.
 */
package com.draletro.play.config;

/**
 * Endpoints of the play platform for this session: the LS address given by a scan code, and the
 * report, log and release-area addresses from the cloud config.
 */
public class PlayConfig {
    private static final PlayConfig instance = new PlayConfig();

    /**
     * The LS host from the scan code; port holds its port and stays 0 until set.
     */
    private String address;
    private int port;
    private String accessKey;
    private String appId;
    private String reportUrl;
    private String logUploadUrl;
    private String releaseAreaUrl;
    /**
     * Whether requests are signed; signVersion holds the version number that goes with it.
     */
    private boolean signEnabled;
    private int signVersion;
    private boolean alternateModeEnabled;

    public static PlayConfig getInstance() {
        return instance;
    }

    /**
     * Called between sessions; afterwards every getter yields null, 0 or false until the setters
     * run again.
     */
    public synchronized void reset() {
        address = null;
        port = 0;
        accessKey = null;
        appId = null;
        reportUrl = null;
        logUploadUrl = null;
        releaseAreaUrl = null;
        signEnabled = false;
        signVersion = 0;
        alternateModeEnabled = false;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDomainAddress() {
        return address;
    }

    public String getReleaseAreaUrl() {
        return releaseAreaUrl;
    }

    public boolean isSignEnabled() {
        return signEnabled;
    }

    public int getSignVersion() {
        return signVersion;
    }

    public String getLogUploadUrl() {
        return logUploadUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public boolean isAlternateModeEnabled() {
        return alternateModeEnabled;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setLogUploadUrl(String logUploadUrl) {
        this.logUploadUrl = logUploadUrl;
    }

    public void setReleaseAreaUrl(String releaseAreaUrl) {
        this.releaseAreaUrl = releaseAreaUrl;
    }

    public void setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
    }

    public void setSignVersion(int signVersion) {
        this.signVersion = signVersion;
    }
}
